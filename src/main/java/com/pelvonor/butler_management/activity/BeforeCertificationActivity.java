/*
 * Shows the screen before phone verification. Two help rows each open a full-screen
 * CertificationHelpFragment chosen by a type string. The login row starts CertificationActivity,
 * and the back arrow closes this activity. The help fragment goes on the back stack, so the system
 * Back key closes the help screen first and returns here.
 */
package com.pelvonor.butler_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.fragment.CertificationHelpFragment;

public class BeforeCertificationActivity extends AppCompatActivity {

    public static final int DIALOG_QUEST_CODE = 300;
    ImageView moveToBackButton;
    LinearLayoutCompat stringButton1, stringButton2;
    RelativeLayout certificationLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_certification);

        initComponent();
    }

    private void initComponent(){
        moveToBackButton = findViewById(R.id.move_to_back_button);
        stringButton1 = findViewById(R.id.string_button_1);
        stringButton2 = findViewById(R.id.string_button_2);
        certificationLoginButton = findViewById(R.id.certification_login_button);

        stringButton1.setOnClickListener(v -> {
            // "PHONE_NUM" and "FAMILY_NAME" are the only type strings passed;
            // CertificationHelpFragment's constructor decides what each one shows.
            showDialogFullscreen("PHONE_NUM");
        });

        stringButton2.setOnClickListener(v -> {
            showDialogFullscreen("FAMILY_NAME");
        });

        certificationLoginButton.setOnClickListener(v -> {
            // This activity is not finished here, so it stays beneath CertificationActivity and
            // reappears when that screen closes.
            Intent intent = new Intent(BeforeCertificationActivity.this, CertificationActivity.class);
            startActivity(intent);
        });

        moveToBackButton.setOnClickListener(v -> {
            finish();
        });
    }


    /**
     * Each call builds a new fragment and uses add rather than replace, so quick repeated taps can
     * stack several help screens, each taking its own Back press.
     */
    private void showDialogFullscreen(String type){
        FragmentManager ft = getSupportFragmentManager();
        CertificationHelpFragment fragment = new CertificationHelpFragment(type);

        FragmentTransaction transaction = ft.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Added over the whole content area so the help screen covers the activity
        transaction.add(android.R.id.content, fragment) .addToBackStack(null).commit();
    }
}
