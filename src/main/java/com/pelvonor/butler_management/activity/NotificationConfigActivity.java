/*
 * Shows three notification switches that share one change listener, with fixed starting states
 * (peak electricity on, the other two off), and a back button that closes the screen.
 */
package com.pelvonor.butler_management.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvonor.butler_management.R;
import com.kyleduo.switchbutton.SwitchButton;

public class NotificationConfigActivity extends AppCompatActivity {
    SwitchButton peakElectricitySwitch, todaysOperatingExpenseSwitch, accountBookSwitch;
    ImageView moveToBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_config);
        initComponent();
    }

    private void initComponent() {
        peakElectricitySwitch = findViewById(R.id.peak_electricity_switch);
        todaysOperatingExpenseSwitch = findViewById(R.id.todays_operating_expense_switch);
        accountBookSwitch = findViewById(R.id.account_book_switch);
        moveToBackButton = findViewById(R.id.move_to_back_button);

        // The state is set before the listener is attached, so these starting values do not reach
        // mSwitchListener.
        peakElectricitySwitch.setChecked(true);
        peakElectricitySwitch.setOnCheckedChangeListener(mSwitchListener);

        todaysOperatingExpenseSwitch.setChecked(false);
        todaysOperatingExpenseSwitch.setOnCheckedChangeListener(mSwitchListener);

        accountBookSwitch.setChecked(false);
        accountBookSwitch.setOnCheckedChangeListener(mSwitchListener);

        moveToBackButton.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so this is
     * non-null when initComponent attaches it.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // One listener serves all three switches, and buttonView's id tells which
                    // switch changed.
                    buttonView.getId();
                }
            };
}
