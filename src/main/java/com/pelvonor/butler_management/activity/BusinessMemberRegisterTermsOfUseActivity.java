/*
 * Runs the last step of business sign-up. It needs a SignUpForm in the "RESULT_FORM" extra and
 * shows five agreement boxes, with an all-agree box kept in step by mCheckBoxListener. Confirm
 * runs three async steps in order: get the Firebase instance-id token, post the multipart business
 * registration, then fetch the account with the returned auth token and open MainActivity. The
 * steps share spHelper, which stores MY_FCM_TOKEN, TOKEN, MEMBER_NAME, MEMBER_IDX and MEMBER_USE
 * in shared preferences. They also share mLoading, which is shown only in the last step and
 * dismissed on every outcome there.
 */
package com.pelvonor.butler_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.MemberAccountData;
import com.pelvonor.butler_management.model.SignUpForm;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.widget.LoadingDialog;

import droidninja.filepicker.views.SmoothCheckBox;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusinessMemberRegisterTermsOfUseActivity extends AppCompatActivity {

    SmoothCheckBox allAgreeCheckBox, firstCheckBox, secondCheckBox, thirdCheckBox, fourthCheckBox, fifthCheckBox;
    ArrayList<SmoothCheckBox> checkBoxArray;
    Button confirmButton;

    String token;

    LoadingDialog mLoading;

    /**
     * Holds the user's earlier sign-up input; every form field and the upload file path sent by
     * businessAccountRegister come from it.
     */
    SignUpForm resultForm;
    Boolean isAllChecked = false;

    private SharedPreferenceHelper spHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_member_register_terms_of_use);

        spHelper = new SharedPreferenceHelper();

        // mLoading is created only in this branch. finish() only schedules closing, so
        // initComponent below still runs even when the extra is missing.
        if(getIntent().hasExtra("RESULT_FORM")){
            resultForm = (SignUpForm)getIntent().getSerializableExtra("RESULT_FORM");
            mLoading = new LoadingDialog(this);
        } else {
            Toast.makeText(this,
                    "회원가입에 필요한 정보가 부족합니다.\n" +
                            "다시 시도해주세요.",Toast.LENGTH_LONG).show();
            finish();
        }
        initComponent();
    }

    private void initComponent(){

        allAgreeCheckBox = findViewById(R.id.all_agree_checkbox);
        firstCheckBox = findViewById(R.id.first_agree_checkbox);
        secondCheckBox = findViewById(R.id.second_agree_checkbox);
        thirdCheckBox = findViewById(R.id.third_agree_checkbox);
        fourthCheckBox = findViewById(R.id.fourth_agree_checkbox);
        fifthCheckBox = findViewById(R.id.fifth_agree_checkbox);
        confirmButton = findViewById(R.id.confirm_button);

        // All boxes are cleared before mCheckBoxListener is attached, so this setup does not
        // trigger the sync logic.
        allAgreeCheckBox.setChecked(false);
        checkBoxArray = new ArrayList<>();

        checkBoxArray.add(firstCheckBox);
        checkBoxArray.add(secondCheckBox);
        checkBoxArray.add(thirdCheckBox);
        checkBoxArray.add(fourthCheckBox);
        checkBoxArray.add(fifthCheckBox);

        for(int i =0; i <checkBoxArray.size(); i++){
            checkBoxArray.get(i).setChecked(false);
            checkBoxArray.get(i).setOnCheckedChangeListener(mCheckBoxListener);
        }

        // Branches on the all-agree box's state at click time: if it is checked, every item is
        // cleared; otherwise every item is checked. Each item change also runs mCheckBoxListener,
        // which recomputes the all-agree box, and the final explicit setChecked settles its state.
        allAgreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(allAgreeCheckBox.isChecked()) {

                    for(int i=0; i <checkBoxArray.size(); i++){
                        checkBoxArray.get(i).setChecked(false);
                    }
                    allAgreeCheckBox.setChecked(false);
                } else {
                    for(int i=0; i <checkBoxArray.size(); i++){
                        checkBoxArray.get(i).setChecked(true);
                    }
                    allAgreeCheckBox.setChecked(true, true);
                }
            }
        });

        confirmButton.setOnClickListener(v -> {
            // The all-agree box is checked only when mCheckBoxListener has counted all five items,
            // so this single test stands for "every term accepted".
            if(allAgreeCheckBox.isChecked()){
                getFcmTokenAndBusinessAccountRegister();
            } else {
                Toast.makeText(getApplicationContext(),
                        "모든 항목에 동의해주세요.", Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Set only inside the success callback below, before being stored and passed on to
     * registration.
     */
    private String fcmToken;
    /**
     * Only a success listener is attached. If token retrieval fails, no callback runs and
     * registration never starts. Because the listener is scoped to this activity, the Tasks API
     * drops it once the activity stops.
     */
    private void getFcmTokenAndBusinessAccountRegister(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        fcmToken = instanceIdResult.getToken();

                        spHelper.setSharedPreferenceString(BusinessMemberRegisterTermsOfUseActivity.this, "MY_FCM_TOKEN", fcmToken);

                        businessAccountRegister(fcmToken);
                    }
                });
    }

    /**
     * Wraps each text field as a form-data RequestBody for a Retrofit multipart call. The company
     * document travels as a file part. Every resultForm getter must return non-null strings for
     * these create calls.
     */
    private void businessAccountRegister(String fcmToken) {

        RequestBody name = RequestBody.create(MultipartBody.FORM, resultForm.getName());
        RequestBody phoneNum = RequestBody.create(MultipartBody.FORM, resultForm.getPhoneNum());
        RequestBody agree = RequestBody.create(MultipartBody.FORM, "Y");
        // pushToken is passed as null when no token is available.
        RequestBody pushToken = fcmToken != null ?
                RequestBody.create(MultipartBody.FORM, fcmToken) : null;

        RequestBody comName = RequestBody.create(MultipartBody.FORM, resultForm.getCompanyName());
        RequestBody comNum = RequestBody.create(MultipartBody.FORM, "12345678");
        RequestBody comAdr1 = RequestBody.create(MultipartBody.FORM, resultForm.getCompanyAdr1());
        RequestBody comAdr2 = RequestBody.create(MultipartBody.FORM, resultForm.getCompanyAdr2());
        RequestBody comZipcode = RequestBody.create(MultipartBody.FORM, resultForm.getCompanyZipCode());
        RequestBody comPhone = RequestBody.create(MultipartBody.FORM, resultForm.getCompanyPhoneNum());
        RequestBody smsCode = RequestBody.create(MultipartBody.FORM, resultForm.getSmsCode());

        // The company file path must point to a readable file. Its bytes are read when the request
        // body is written, and the part is sent under the field name "com_file" with the file's
        // own name.
        File file = new File(resultForm.getCompanyFilePath());

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part uploadFile = MultipartBody.Part.createFormData("com_file", file.getName(), requestFile);


        // The base URL comes from the HTTP_API_DOMAIN string resource; the same client setup is
        // repeated in getUserInfoAccount.
        Retrofit retrofit = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN));
        APIInterface apiInterface = retrofit.create(APIInterface.class);

        Call<JsonObject> call = apiInterface.doBusinessAccountRegister(
                name, phoneNum, agree, pushToken,
                comName, comNum, comAdr1, comAdr2, comZipcode, comPhone, uploadFile, smsCode);

        // Retrofit runs the call in the background and delivers these callbacks on the Android
        // main thread, so showing toasts here is allowed.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status shows a generic connection toast and stops. No loading dialog
                // has been shown yet at this point.
                if(!response.isSuccessful()){
                    Toast.makeText(BusinessMemberRegisterTermsOfUseActivity.this
                            , "서버와의 통신이 원활하지 않습니다."
                            , Toast.LENGTH_LONG).show();
                    return;
                }
                JsonObject data = response.body();

                // The server replies with JSON. "Code" equal to "Y" means success, and "Data" then
                // carries the auth token string. A null body or one without "Code" ends silently.
                if(data != null && data.has("Code")){
                    String code = data.get("Code").getAsString();
                    if(code.equals("Y")){

                        // The token is saved as "TOKEN" before the account fetch, so it persists
                        // even if that fetch fails.
                        token = data.get("Data").getAsString();
                        spHelper.setSharedPreferenceString(BusinessMemberRegisterTermsOfUseActivity.this,
                                "TOKEN", token);
                        getUserInfoAccount(token);

                    } else {
                        // On rejection, the server's "Msg" is shown only when it is non-empty.
                        String msg = data.get("Msg").getAsString();
                        if(msg != null && !msg.equals("")){
                            Toast.makeText(BusinessMemberRegisterTermsOfUseActivity.this
                                    , msg, Toast.LENGTH_LONG).show();
                        }
                        if(mLoading.isShowing()){
                            mLoading.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("SignUpActivity : ", "Failed, "+ t.getMessage());
                if(mLoading.isShowing()){
                    mLoading.dismiss();
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then requests account info for the token with the "ACCOUNT" type
     * and a null third argument. Every path in the callbacks below dismisses the dialog.
     */
    private void getUserInfoAccount(String token){
        mLoading.show();
        Retrofit client = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN));
        APIInterface apiInterface = client.create(APIInterface.class);
        Call<MemberAccountData> call = apiInterface.doGetAccountInfo(token, "ACCOUNT",null);

        call.enqueue(new Callback<MemberAccountData>() {
            @Override
            public void onResponse(Call<MemberAccountData> call, Response<MemberAccountData> response) {

                MemberAccountData result = response.body();

                if(result != null){

                    // Any code other than "Y" skips both inner branches and relies on the final
                    // dismiss below, with no message to the user.
                    if(result.getCode().equals("Y")){
                        MemberAccountData.Data userData = result.getData();
                        if(userData != null){
                            // Any aotCompany value other than "Y" maps to "manager"; for example,
                            // "N" gives "manager" and "Y" gives "business".
                            String memberType = userData.aotCompany.equals("Y") ? "business" : "manager";

                            spHelper.setSharedPreferenceString(BusinessMemberRegisterTermsOfUseActivity.this,
                                    "MEMBER_NAME", userData.aotUsername);
                            spHelper.setSharedPreferenceString(BusinessMemberRegisterTermsOfUseActivity.this,
                                    "MEMBER_IDX", userData.aotId);
                            spHelper.setSharedPreferenceString(BusinessMemberRegisterTermsOfUseActivity.this,
                                    "MEMBER_USE", userData.aotUse);

                            if(mLoading.isShowing()){
                                mLoading.dismiss();
                            }
                            // MainActivity reads MEMBER_TYPE. Finishing here removes the sign-up
                            // screen from the back stack.
                            Intent intent = new Intent(BusinessMemberRegisterTermsOfUseActivity.this,
                                    MainActivity.class);
                            intent.putExtra("MEMBER_TYPE",memberType);
                            startActivity(intent);
                            finish();
                        } else {
                            if(mLoading.isShowing()){
                                mLoading.dismiss();
                            }
                            Toast.makeText(BusinessMemberRegisterTermsOfUseActivity.this,
                                    "회원 정보를 받아올 수 없습니다.", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if(mLoading.isShowing()){
                        mLoading.dismiss();
                    }
                    Toast.makeText(BusinessMemberRegisterTermsOfUseActivity.this,
                            "회원 정보가 없습니다.", Toast.LENGTH_LONG).show();
                }

                // Catches paths that did not dismiss earlier, such as a "Code" other than "Y"; the
                // isShowing check makes a second dismiss harmless.
                if(mLoading.isShowing()){
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MemberAccountData> call, Throwable t) {
                if(mLoading.isShowing()){
                    mLoading.dismiss();
                }
                Log.e("Get User Info API : ", "Failed, "+ t.getMessage());
            }
        });
    }

    /**
     * Recounts the checked boxes in checkBoxArray on every change. Fewer than five unchecks
     * all-agree; all five checks it with animation, using the second argument. For example,
     * unchecking one box after all were checked gives a count of 4, which clears all-agree.
     */
    private SmoothCheckBox.OnCheckedChangeListener mCheckBoxListener = new SmoothCheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {

            int checkCount =0;

            for(int i=0; i< checkBoxArray.size(); i++){
                if(checkBoxArray.get(i).isChecked()){
                    checkCount++;
                }
            }
            // The 5 must match the number of boxes added to checkBoxArray.
            if(checkCount < 5){
                allAgreeCheckBox.setChecked(false);
            } else {
                allAgreeCheckBox.setChecked(true,true);
            }
        }
    };
}
