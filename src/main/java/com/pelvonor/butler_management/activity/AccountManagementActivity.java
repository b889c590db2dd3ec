/*
 * Shows the signed-in member's account details, lets them edit four fields, and handles account
 * withdrawal. Every request sends the TOKEN read once from shared preferences at start. Loading
 * the screen chains two requests, ACCOUNT then META, and the loading dialog shown before them is
 * dismissed wherever that chain ends. Saving sends all four fields and, on success, copies the
 * company and member names into local preferences. Withdrawal, after a confirm dialog, may clear a
 * companion app's preferences when they hold the same login, then wipes this app's preferences and
 * restarts at the login screen.
 */
package com.pelvonor.butler_management.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;

import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AccountManagementActivity
 * 계정 관리 페이지
 */
public class AccountManagementActivity extends AppCompatActivity {

    TextInputEditText nameEditTextView;
    TextInputEditText registeredPhoneEditTextView;
    TextInputEditText businessNumberEditTextView;
    TextInputEditText companyNameEditTextView;

    RelativeLayout withdrawLayout;
    RelativeLayout saveButton;
    ImageView moveToBackButton;

    AppCompatButton modifyButton;

    /**
     * Shared by the load, update and error paths; each callback checks isShowing before
     * dismissing, so no branch dismisses twice.
     */
    LoadingDialog mLoading;

    //network
    APIInterface service;
    SharedPreferenceHelper spHelper;
    /**
     * Read once in initComponent with an empty-string default; every request below uses this
     * value, so a token stored later is not seen until the activity is recreated.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);

        initComponent();
    }

    private void initComponent() {
        mLoading = new LoadingDialog(this);

        // Built from the domain string resource; accountLeave builds its own instance the same way
        // instead of reusing this one.
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");

        // Shown before getInfo starts; only getInfo's callbacks dismiss it, so the dialog covers
        // the whole two-request load.
        mLoading.show();

        nameEditTextView = findViewById(R.id.name_edit_text_view);
        registeredPhoneEditTextView = findViewById(R.id.registered_phone_edit_text_view);
        businessNumberEditTextView = findViewById(R.id.business_number_edit_text_view);
        companyNameEditTextView = findViewById(R.id.company_name_edit_text_view);

        withdrawLayout = findViewById(R.id.withdraw_layout);
        saveButton = findViewById(R.id.save_button);
        moveToBackButton = findViewById(R.id.move_to_back_button);

        modifyButton = findViewById(R.id.modify_button);

        getInfo();

        modifyButton.setOnClickListener(v -> {

            mLoading.show();

            // requireNonNull throws if a field returns a null Editable; an ordinary empty field
            // gives an empty string and is handled by the check below.
            String memberName = Objects.requireNonNull(nameEditTextView.getText()).toString();
            String companyPhone = Objects.requireNonNull(registeredPhoneEditTextView.getText()).toString();
            String comNumber = Objects.requireNonNull(businessNumberEditTextView.getText()).toString();
            String comName = Objects.requireNonNull(companyNameEditTextView.getText()).toString();

            // All four values must be non-empty, though whitespace-only input passes. When the
            // check fails, the dialog shown above is dismissed here, because no request will
            // dismiss it.
            if (!memberName.equals("") && !companyPhone.equals("") && !comNumber.equals("") && !comName.equals("")) {
                updateMemberInfo(memberName, companyPhone, comNumber, comName);
            } else {

                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }

                Toast.makeText(this, "모든 정보를 입력해주세요.", Toast.LENGTH_LONG).show();
            }
        });

        withdrawLayout.setOnClickListener(v -> {

            // 3: warning dialog type
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, 3, null, null)
                    .setTitleText("회원탈퇴")
                    .setContentText("탈퇴 하시겠습니까?")
                    .setCancelText("취소")
                    .setConfirmText("확인")
                    .showCancelButton(true)
                    .setCancelClickListener(SweetAlertDialog::dismiss)
                    .setConfirmClickListener(sweetAlertDialog -> {
                                // The dialog closes before the request starts; accountLeave shows
                                // no loading dialog of its own.
                                sweetAlertDialog.dismiss();
                                accountLeave();
                    });

            alertDialog.show();

        });

        moveToBackButton.setOnClickListener(view -> finish());
    }

    /**
     * Fills the name from the ACCOUNT request and only then sends the META request for phone,
     * business number and company name, so a failed or non-Y ACCOUNT answer leaves those three
     * fields empty.
     */
    private void getInfo() {

        Call<JsonObject> businessInfoCall = service.doGetBusinessInfoJson(token, "ACCOUNT", null);

        businessInfoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();

                if (jsonObject != null && jsonObject.has("Code")) {
                    // Only a Code of "Y" counts as success; any other value maps to 0. Every
                    // callback in this class uses the same mapping.
                    int code = jsonObject.get("Code").getAsString().equals("Y") ? 1 : 0;
                    if (code == 1) {
                        // Precondition: when Code is Y the body must hold a Data object with
                        // aot_username as a string, or getAsJsonObject or getAsString throws.
                        JsonObject data = jsonObject.get("Data").getAsJsonObject();
                        String memberName = data.get("aot_username").getAsString();
                        nameEditTextView.setText(memberName);

                        // Sent from inside the first callback, so the answers arrive in a fixed
                        // order and the dialog stays up until the second one ends.
                        Call<JsonObject> businessMetaInfoCall = service.doGetBusinessInfoJson(token, "META", null);

                        businessMetaInfoCall.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                JsonObject jsonObject = response.body();

                                if (jsonObject != null && jsonObject.has("Code")) {
                                    int code = jsonObject.get("Code").getAsString().equals("Y") ? 1 : 0;
                                    if (code == 1) {
                                        JsonObject data = jsonObject.get("Data").getAsJsonObject();
                                        String phone = data.get("com_tel").getAsString();
                                        registeredPhoneEditTextView.setText(phone);
                                        String businessNumber = data.get("com_number").getAsString();
                                        businessNumberEditTextView.setText(businessNumber);
                                        String companyName = data.get("com_name").getAsString();
                                        companyNameEditTextView.setText(companyName);
                                    }
                                }

                                // Dismissed whatever the answer, with or without a Code.
                                if (mLoading != null && mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (mLoading != null && mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                                Log.e("getBusinessMetaInfo : ", "Failed, " + t.getMessage());
                            }
                        });
                    } else {
                        // Code was not Y, so no META request follows and the dialog must be closed
                        // here.
                        if (mLoading != null && mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                    }
                } else if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("getBusinessAccountInfo : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * The parameters are final so the callback can store the names after a successful update.
     */
    private void updateMemberInfo(final String memberName, final String companyPhone, final String comNumber, final String comName) {

        Call<JsonObject> updateCall = service.doUpdateMemberInfo(token, memberName, companyPhone, comNumber, comName);

        updateCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();

                String resultString;
                if (jsonObject != null && jsonObject.has("Code")) {
                    int code = jsonObject.get("Code").getAsString().equals("Y") ? 1 : 0;
                    if (code == 1) {
                        resultString = "계정 정보가 수정되었습니다.";

                        // Only the company and member names are mirrored locally; phone and
                        // business number are not kept in preferences. The MEMBER_NAME written
                        // here is compared later in accountLeave.
                        spHelper.setSharedPreferenceString(AccountManagementActivity.this, "COMPANY_NAME", comName);
                        spHelper.setSharedPreferenceString(AccountManagementActivity.this, "MEMBER_NAME", memberName);

                    } else {
                        resultString = "계정 정보 수정이 실패하였습니다.";
                    }
                    // The toast appears only when the body carries Code; a null body or one
                    // without Code just closes the dialog silently.
                    Toast.makeText(AccountManagementActivity.this, resultString, Toast.LENGTH_LONG).show();
                }

                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }

                Log.e("updateMemberInfo : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Requests withdrawal and, on Code Y, removes stored login data before sending the user to the
     * login screen. A non-2xx response gets no message, and a network failure is only logged.
     */
    private void accountLeave() {

        // A local service that shadows the field and targets the same domain.
        APIInterface service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        Call<JsonObject> leaveCall = service.doAccountLeave(token);

        leaveCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject != null && jsonObject.has("Code")) {
                        int code = jsonObject.get("Code").getAsString().equals("Y") ? 1 : 0;
                        if (code == 1) {

                            Toast.makeText(AccountManagementActivity.this, "회원탈퇴가 정상적으로 처리되었습니다.", Toast.LENGTH_LONG).show();

                            //300 delete gig shared preference
                            //300-1 check gig installed or not
                            if (Tools.appInstalledOrNot(AccountManagementActivity.this, "com.pelvonor.butler")) {

                                try {
                                    //other gig sp context
                                    Context otherGigContext = createPackageContext("com.pelvonor.butler",
                                            Context.CONTEXT_IGNORE_SECURITY);
                                    SharedPreferences otherGigSharedPreference = otherGigContext.getSharedPreferences("ButlerSharedPreference",
                                            Context.MODE_MULTI_PROCESS);

                                    // Logs every key for debugging, masking only TOKEN; every
                                    // other value is cast to String for the message.
                                    Map<String, ?> map = otherGigSharedPreference.getAll();
                                    for (String s : map.keySet()) {
                                        Log.e("GIG_SP_HELPER : ", s + " = " + ("TOKEN".equals(s) ? "***" : (String) map.get(s)));
                                    }

                                    //check other gig sp token
                                    boolean isTokenExist = otherGigSharedPreference.contains("TOKEN");
                                    String otherGigToken = otherGigSharedPreference.getString("TOKEN", "");
                                    Log.e("기존 gig service token : ", isTokenExist + " ");
                                    boolean isMemberIdExist = otherGigSharedPreference.contains("MEMBER_IDX");
                                    String otherGigMemberId = otherGigSharedPreference.getString("MEMBER_IDX", "");
                                    Log.e("기존 gig service member_id : ", isMemberIdExist + " / " + otherGigMemberId + " ");
                                    boolean isMemberNameExist = otherGigSharedPreference.contains("MEMBER_NAME");
                                    String otherGigMemberName = otherGigSharedPreference.getString("MEMBER_NAME", "");
                                    Log.e("기존 gig service member_name : ", isMemberNameExist + " / " + otherGigMemberName + " ");

                                    // The companion data is cleared only when its TOKEN equals
                                    // this app's stored TOKEN and both MEMBER_IDX and MEMBER_NAME
                                    // match as well. Example: equal tokens, ids "12" and "12",
                                    // equal names → cleared; different names → left as is and only
                                    // logged.
                                    if (isTokenExist && otherGigToken.equals(spHelper.getSharedPreferenceString(AccountManagementActivity.this,
                                            "TOKEN", ""))) {
                                        String bgMemId = otherGigMemberId;
                                        String bmMemId = spHelper.getSharedPreferenceString(AccountManagementActivity.this,
                                                "MEMBER_IDX", "");

                                        String bgMemName = otherGigMemberName;
                                        String bmMemName = spHelper.getSharedPreferenceString(AccountManagementActivity.this,
                                                "MEMBER_NAME", "");

                                        Log.e("bmMemId / bgMemId : ", bmMemId + " / " + bgMemId);
                                        Log.e("bmMemName / bgMemName : ", bmMemName + " / " + bgMemName);

                                        if (bmMemId.equals(bgMemId) && bmMemName.equals(bgMemName)) {
                                            SharedPreferences.Editor editor = otherGigSharedPreference.edit();
                                            editor.clear();
                                            // commit writes synchronously, so the companion file
                                            // is emptied before this app's own preferences are
                                            // deleted and the activities are closed.
                                            editor.commit();
                                        } else {
                                            Log.e("token process : ", "다른 계정이므로 상호 간 token 간섭 없음.");
                                            Log.e("삭제되지 않은 gig service token : ", "***");
                                        }
                                    }

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Must run after the comparison above, because that comparison reads
                            // TOKEN, MEMBER_IDX and MEMBER_NAME from these same preferences.
                            spHelper.deleteSharedPreference(AccountManagementActivity.this);

                            Intent intent = new Intent(AccountManagementActivity.this, LoginAndSignUpActivity.class);
                            startActivity(intent);
                            // finishAffinity closes this task's activities below this one, so Back
                            // cannot return to a signed-in screen after withdrawal.
                            finishAffinity();
                        } else {
                            Toast.makeText(AccountManagementActivity.this, "문제가 발생했습니다.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(AccountManagementActivity.this, "응답이 없습니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("account leave : ", "Failed, " + t.getMessage());
            }
        });

    }
}
