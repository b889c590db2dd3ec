/*
 * Shows the terms-agreement screen in one of two modes, chosen from the launching intent. With a
 * FROM extra equal to "config", the check boxes, the all-agree row and the next button are hidden,
 * and the rows only open the term pages. With no FROM extra, five agreement boxes and an all-agree
 * box share one listener, which keeps checkedCount and the next button's look in step. Tapping a
 * term row opens TermsOfUseWebViewActivity, with the page address passed in the "URL" extra. The
 * next button starts SignUpActivity only when all-agree or the three required boxes (location
 * service, terms of use, privacy) are checked.
 */
package com.pelvonor.butler_management.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.pelvonor.butler_management.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 이용 약관 동의 화면.
 */
public class TermsActivity extends AppCompatActivity {

    /**
     * The row opens the location-service terms page; its box is one of the three required for
     * moving on.
     */
    RelativeLayout locationBasedServiceLayout;
    CheckBox locationBasedServiceCheckBox;

    // 이용 약관 체크 박스
    CheckBox termsOfUseCheckBox;
    // 개인정보 방침 체크 박스
    CheckBox privacyPolicyCheckBox;
    // 마케팅 이용 동의 체크 박스
    CheckBox marketingCheckBox;
    // 이메일 수신 체크 박스
    CheckBox mailingCheckBox;
    // 다음 버튼
    Button nextButton;
    /**
     * Holds the five individual boxes; it is filled only when no FROM extra is given, so in config
     * mode the loops over it do nothing.
     */
    List<CheckBox> cbList = new ArrayList<>();

    // 전체 동의 체크 박스
    CheckBox allAgreeCheckBox;
    /**
     * Container of the all-agree box; it is hidden as a whole in config mode.
     */
    LinearLayoutCompat allAgreeLayout;

    // 이용약관 세부페이지로 가는 Layout
    RelativeLayout termsOfServiceLayout;
    // 개인정보취급 방침 세부 페이지로 가는 Layout
    RelativeLayout privacyPolicyLayout;

    /**
     * Arrow icons on the three term rows, shown in config mode and hidden in the agreement mode.
     */
    ImageView firstArrowIv;
    ImageView secondArrowIv;
    ImageView thirdArrowIv;

    // 체크된 개별 약관 수 (5이면 전부 체크된 것이다)
    int checkedCount = 0;
    // 이용약관 개별 동의 체크시 전체동의도 체크되도록 적용하고 아니면 제외시키는 로직
    private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // One listener serves all six boxes, so the view id tells the all-agree box apart from
            // the five individual ones.
            int num = compoundButton.getId();
            if (num == R.id.all_agree_check_box) {
                Log.e("is checked? : ", allAgreeCheckBox.isChecked() + " ");

                // 전체동의를 체크 해제 시키는데 모든 개별 약관이 체크되어 올라가있는 상태
                if (b == false) {
                    // The count is 5 only when the user unchecks all-agree while every box is
                    // checked. When all-agree is unchecked as a side effect of an individual box
                    // being unchecked, the count has already dropped to 4, so the other boxes stay
                    // as they are.
                    if(checkedCount == 5){
                        for (int i = 0; i < cbList.size(); i++) {
                            // Each setChecked(false) here fires this listener for that box, which
                            // decrements checkedCount, so the count is 0 after the loop. The
                            // nested setChecked(false) on all-agree is a no-op because all-agree
                            // is already unchecked.
                            cbList.get(i).setChecked(false);
                        }
                    }
                    // 다음 버튼 비활성화
                    buttonEnableUIChange(nextButton, "deactivate");
                } else { // 전체동의를 체크시키는데
                    // 개별 약관들 전부 체크
                    for (int i = 0; i < cbList.size(); i++) {
                        // Only boxes that change state fire the listener. For example, with 2
                        // already checked, the other 3 raise the count to 3, 4 and 5, and at 5 the
                        // nested setChecked(true) on all-agree does nothing because it is already
                        // checked.
                        cbList.get(i).setChecked(true);
                    }
                    buttonEnableUIChange(nextButton, "activate");
                    // Setting the count directly makes it 5 after the loop, however many boxes
                    // were already checked.
                    checkedCount = 5;
                }
            } else {
                // 개별 약관 중 하나라도 해제 되면
                if (b == false) {
                    checkedCount--;
                    // If all-agree was checked, this re-enters the listener with b false; the
                    // count is now at most 4, so that nested call only greys the button.
                    allAgreeCheckBox.setChecked(false);
                    buttonEnableUIChange(nextButton, "deactivate");

                } else {
                    checkedCount++;
                    // 개별 약관이 전부다 (5개) 체크되면 전체동의 체크
                    if (checkedCount == 5) {
                        // This re-enters the listener as an all-agree check: every box is already
                        // checked, so its loop raises no further callbacks, and the count stays 5.
                        allAgreeCheckBox.setChecked(true);
                        buttonEnableUIChange(nextButton, "activate");
                    }
                }
            }

            // Runs after every branch, so the three required boxes alone make the button active
            // even when marketing or mailing is unchecked. For example, unchecking mailing from 5
            // greys the button, and this check then makes it active again.
            if (locationBasedServiceCheckBox.isChecked() && termsOfUseCheckBox.isChecked() && privacyPolicyCheckBox.isChecked()) {
                buttonEnableUIChange(nextButton, "activate");
            }
        }
    };


    // 이용약관 세부페이지에 대해서
    private View.OnClickListener layoutClickListener = view -> {
        // Picks the page by the clicked row's id; this listener is attached to the three term rows
        // in both modes.
        int num = view.getId();
        String url = null;

        switch (num) {
            case R.id.location_based_service_layout:
                url = "http://terms-host.example/api/page_view/operation_policy";
                break;
            case R.id.terms_of_service_layout:
                url = "http://terms-host.example/api/page_view/provision";
                break;
            case R.id.privacy_policy_layout:
                url = "http://terms-host.example/api/page_view/privacy";
                break;
        }

        // url stays null only for an id the switch does not cover, and then a toast is shown
        // instead of a page.
        if (url != null) {
            // The address travels under the "URL" key, which TermsOfUseWebViewActivity reads in
            // onCreate.
            Intent intent = new Intent(this, TermsOfUseWebViewActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        } else {
            Toast.makeText(this, "유효하지 않습니다.", Toast.LENGTH_LONG).show();
        }
    };

    // 뒤로가는 버튼
    ImageView moveToBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        initComponent();
    }

    /**
     * Looks up all views, sets them up for the mode given by the FROM extra, and then attaches the
     * row and back listeners, which apply in every mode.
     */
    private void initComponent() {
        // 뒤로가기 버튼
        moveToBackButton = findViewById(R.id.move_to_back_button);

        // 이용 개인 위치 기반 서비스 이용약관

        locationBasedServiceLayout = findViewById(R.id.location_based_service_layout);
        locationBasedServiceCheckBox = findViewById(R.id.location_based_service_check_box);

        // 이용약관 동의
        termsOfServiceLayout = findViewById(R.id.terms_of_service_layout);
        termsOfUseCheckBox = findViewById(R.id.terms_of_use_check_box);

        // 개인정보취급방침 동의
        privacyPolicyLayout = findViewById(R.id.privacy_policy_layout);
        privacyPolicyCheckBox = findViewById(R.id.privacy_policy_check_box);

        // 마케팅 수신동의
        marketingCheckBox = findViewById(R.id.marketing_check_box);
        mailingCheckBox = findViewById(R.id.mailing_check_box);

        nextButton = findViewById(R.id.next_button);

        // 전체동의
        allAgreeCheckBox = findViewById(R.id.all_agree_check_box);

        allAgreeLayout = findViewById(R.id.all_agree_layout);


        firstArrowIv = findViewById(R.id.first_arrow_img);
        secondArrowIv = findViewById(R.id.second_arrow_img);
        thirdArrowIv = findViewById(R.id.third_arrow_img);

        // A FROM extra with any value other than "config" skips both setups, leaving the layout's
        // own visibility and attaching no check box or next button listeners.
        if (getIntent().hasExtra("FROM")) {

            // 환경설정 액티비티에서 넘어온 경우
            if (getIntent().getStringExtra("FROM") != null && getIntent().getStringExtra("FROM").equals("config")) {
                // 전체 동의 영역
                allAgreeLayout.setVisibility(View.GONE);
                // 위치 기반 서비스 체크박스
                locationBasedServiceCheckBox.setVisibility(View.GONE);

                // 첫번째 화살표
                firstArrowIv.setVisibility(View.VISIBLE);

                // 이용약관 체크박스
                termsOfUseCheckBox.setVisibility(View.GONE);
                // 두번째 화살표
                secondArrowIv.setVisibility(View.VISIBLE);

                // 개인정보 방침에 대한 체크박스
                privacyPolicyCheckBox.setVisibility(View.GONE);
                // 3번째 화살표
                thirdArrowIv.setVisibility(View.VISIBLE);

                // No check box or next button listener is attached in this mode, so the screen
                // only opens the term pages.
                nextButton.setVisibility(View.GONE);
            }

        }
        // FROM 값 없이 넘어온 경우
        else {
            // 전체 동의 영역
            allAgreeLayout.setVisibility(View.VISIBLE);

            // 위치 기반 서비스 체크박스
            locationBasedServiceCheckBox.setVisibility(View.VISIBLE);
            firstArrowIv.setVisibility(View.GONE);

            // 이용약관 체크박스
            termsOfUseCheckBox.setVisibility(View.VISIBLE);
            secondArrowIv.setVisibility(View.GONE);

            // 개인정보 방침에 대한 체크박스
            privacyPolicyCheckBox.setVisibility(View.VISIBLE);

            thirdArrowIv.setVisibility(View.GONE);


            // 다음 버튼
            nextButton.setVisibility(View.VISIBLE);

            // The listener's hardcoded count of 5 relies on exactly these five boxes being added
            // here.
            cbList.add(locationBasedServiceCheckBox);
            cbList.add(termsOfUseCheckBox);
            cbList.add(privacyPolicyCheckBox);
            cbList.add(marketingCheckBox);
            cbList.add(mailingCheckBox);

            for (int i = 0; i < cbList.size(); i++) {
                cbList.get(i).setOnCheckedChangeListener(checkBoxListener);
            }

            allAgreeCheckBox.setOnCheckedChangeListener(checkBoxListener);

            // This changes only the look; the button stays clickable, and its click handler checks
            // the boxes itself.
            buttonEnableUIChange(nextButton, "deactivate");

            nextButton.setOnClickListener(view -> {
                // 전체 동의를 해서 올라가 있다면, 그냥 뭘하든 다음 단계로 넘어가면 된다.
                if (allAgreeCheckBox.isChecked()) {
                    startActivity(new Intent(this, SignUpActivity.class));
                } else {
                    // The three required boxes are enough to move on; marketing and mailing are
                    // optional.
                    if (locationBasedServiceCheckBox.isChecked() && termsOfUseCheckBox.isChecked() && privacyPolicyCheckBox.isChecked()) {
                        startActivity(new Intent(this, SignUpActivity.class));
                    } else {
                        Toast.makeText(this, "동의해 주시기 바랍니다.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        locationBasedServiceLayout.setOnClickListener(layoutClickListener);
        termsOfServiceLayout.setOnClickListener(layoutClickListener);
        privacyPolicyLayout.setOnClickListener(layoutClickListener);

        moveToBackButton.setOnClickListener(view -> this.finish());
    }

    // 다음 버튼을 활성/비활성 모양으로 바꾼다.
    private void buttonEnableUIChange(View view, String disableOrEnable) {

        // Only "activate" and "deactivate" have an effect; any other string leaves the button
        // unchanged. The text stays white in both states, so only the background tells them apart.
        if (disableOrEnable.equals("activate")) {
            view.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_rectangle_main_light_color));
            nextButton.setTextColor(Color.WHITE);
        } else if (disableOrEnable.equals("deactivate")) {
            view.setBackground(null);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_300));
            nextButton.setTextColor(Color.WHITE);
        }
    }
}
