/*
 * Runs the phone-code request screen. The first tap on the request button reveals the code input
 * area, starts a three-minute countdown shown as mm:ss, and relabels the button "다시 요청". Later
 * taps cancel the running timer and start a new one. The timer is kept in countDownTimer so both
 * the restart and onDestroy can cancel it.
 */
package com.pelvonor.butler_management.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelvonor.butler_management.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CertificationActivity extends AppCompatActivity {

    LinearLayoutCompat verificationNumberInputLayout;
    Button requestVerificationNumberButton;
    RelativeLayout confirmButton;
    ImageView moveToBackButton;
    TextView countdownTextView;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);

        initComponent();
    }

    private void initComponent(){
        verificationNumberInputLayout = findViewById(R.id.verification_number_input_layout);
        requestVerificationNumberButton = findViewById(R.id.request_verification_number_button);
        confirmButton = findViewById(R.id.confirm_button);
        countdownTextView = findViewById(R.id.countdown_text_view);
        moveToBackButton = findViewById(R.id.move_to_back_button);

        requestVerificationNumberButton.setOnClickListener(view -> {
            verificationNumberInputLayout.setVisibility(View.VISIBLE);
            Button button = (Button) view;
            // The button label doubles as state. Before the first tap it differs, so no timer
            // exists yet to cancel. After that it always matches, so the previous timer is
            // cancelled before a new one replaces it.
            if (button.getText().equals("다시 요청")) {
                countDownTimer.cancel();
            }
            countDownTimer();
            button.setText("다시 요청");
        });

        confirmButton.setOnClickListener(v->{

        });

        moveToBackButton.setOnClickListener(view -> {
            finish();
        });
    }



    private void countDownTimer(){
        // 180000 ms is three minutes, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: with 125000 ms left, minutes = 2 and seconds = 125 % 60 = 5, giving
                // "02:05".
                String timerValue = String.format(Locale.getDefault(),"%02d:%02d"
                        , TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
                        , TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)%60 );
                countdownTextView.setText(timerValue);
            }

            // CountDownTimer skips a tick when less than one interval remains, so the last tick
            // can leave a nonzero value shown; this sets the display to zero explicitly.
            public void onFinish() {
                countdownTextView.setText("00:00");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is null if the request button was never tapped. Cancelling stops ticks
        // from writing to views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
