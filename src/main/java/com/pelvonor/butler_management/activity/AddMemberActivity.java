/*
 * Shows the add-member screen: onCreate inflates activity_add_member and initComponent looks up
 * the invitation, QR code, more and back views. Only the back button gets a listener; it returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.pelvonor.butler_management.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelvonor.butler_management.R;

public class AddMemberActivity extends AppCompatActivity {


    ImageView moveToBackButton;
    LinearLayoutCompat sendInvitationLayout, qrCodeLayout;
    AppCompatImageButton moreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);

        initComponent();
    }

    private void initComponent(){

        sendInvitationLayout = findViewById(R.id.send_invitation_layout);
        qrCodeLayout = findViewById(R.id.qr_code_layout);
        moreButton = findViewById(R.id.more_button);
        moveToBackButton = findViewById(R.id.move_to_back_button);

        // Back reports RESULT_OK, not RESULT_CANCELED, so a caller that started this screen for a
        // result gets OK whenever the user leaves this way.
        moveToBackButton.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

    }
}
