/*
 * Runs a login screen where the user enters a name, a phone number and an SMS code, then chains
 * asynchronous calls: an SMS request, a Firebase instance-ID fetch, the login call, an
 * account-info call and, for business members, a company-info call. The last of these opens
 * MainActivity and clears the task stack. A text watcher keeps the login button enabled only while
 * all three inputs hold text. Session values from the server are written to shared preferences
 * through SharedPreferenceHelper. The loading dialog shown in Login stays up until a later
 * callback ends the chain, and a find-account dialog sends a hyphen-joined phone number to the
 * server.
 */
package com.pelvonor.butler_management.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.MemberAccountData;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.FindAccountDialog;
import com.pelvonor.butler_management.widget.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields are filled in initComponent, called from onCreate. Retrofit delivers these callbacks on
 * the main thread on Android, so they touch the views directly.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * 로그인 화면 클래스
     * 로그인 첫 화면
     * 이름, 휴대폰번호, 본인인증번호 누르고 받고 입력하면 길동 서비스 로그인 api 호출
     * */
    private static final String TAG = "LOGIN_ACTIVITY";
    /**
     * Stores TOKEN, MY_FCM_TOKEN and the MEMBER_* and company keys that the login chain receives.
     */
    SharedPreferenceHelper spHelper;
    /**
     * Shown in Login and dismissed in each end branch of the login chain, including the later
     * account and company callbacks.
     */
    LoadingDialog mLoading;
    APIInterface service;

    RelativeLayout container, loginButton;
    ImageView loginLogo;
    TextView loginTextView;
    AppCompatTextView findAccountTextView, signUpTextView;
    FindAccountDialog findAccountDialog;
    EditText userNameEditText, phoneNumEditText, smsCodeEditText;
    Button requestSmsCodeButton;
    // 모든 edittext에 값이 채워져야 로그인 버튼이 활성화되도록
    boolean areAllEditTextsEntered = false, isAuthenticated = false;

    // textchangelisener에서 쓰기 위함
    EditText[] editTexts;

    /**
     * memberType is set in getUserInfoAccount and passed to MainActivity; fcmToken is set in
     * getFcmIdAndLogin before Login runs.
     */
    String memberType, fcmToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initComponent();
    }

    private void initComponent() {
        spHelper = new SharedPreferenceHelper();
        mLoading = new LoadingDialog(this);
        // One Retrofit service, built against the domain string resource, is shared by every
        // network call in this screen.
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        container = findViewById(R.id.container);
        loginLogo = findViewById(R.id.login_logo);

        loginButton = findViewById(R.id.login_btn);
        findAccountTextView = findViewById(R.id.find_account_text_view);
        signUpTextView = findViewById(R.id.sign_up_text_view);
        loginTextView = findViewById(R.id.login_text);

        userNameEditText = findViewById(R.id.user_name_edit_text);
        phoneNumEditText = findViewById(R.id.phone_num_edit_text);
        smsCodeEditText = findViewById(R.id.sms_code_edit_text);
        requestSmsCodeButton = findViewById(R.id.request_sms_code_button);

        // ORing in the underline flag keeps whatever paint flags the view already had.
        findAccountTextView.setPaintFlags(findAccountTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        signUpTextView.setPaintFlags(findAccountTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        editTexts = new EditText[] {
            userNameEditText, phoneNumEditText, smsCodeEditText
        };

        // Each field gets its own watcher, but every watcher rechecks all three fields, so an edit
        // in any one of them re-evaluates the button.
        for (int i = 0; i < editTexts.length; i++) {
            editTexts[i].addTextChangedListener(new mTextWatcher());
        }

        // 로그인 버튼 비활성화
        buttonEnableUIChange(loginButton, "deactivate");

        Glide.with(this).load(R.drawable.login_icon).into(loginLogo);
        // Tapping the background hides the soft keyboard.
        container.setOnClickListener(view -> Tools.hideKeyboard(this));

        // The phone text goes through Tools.phoneNumberFormConverter before sending, as in the SMS
        // request below, so both calls receive the same form of the number.
        loginButton.setOnClickListener(view -> {
            String userName = userNameEditText.getText().toString();
            String phoneNum = Tools.phoneNumberFormConverter(phoneNumEditText.getText().toString());
            String smsCode = smsCodeEditText.getText().toString();
            // This flag is kept by the text watcher, so a click is ignored unless all three fields
            // currently hold text.
            if (areAllEditTextsEntered) {
                getFcmIdAndLogin(userName, phoneNum, smsCode);
            }
        });

        requestSmsCodeButton.setOnClickListener(view -> {
            String userName = userNameEditText.getText().toString();
            String phoneNum = Tools.phoneNumberFormConverter(phoneNumEditText.getText().toString());
            // The check runs on the converted phone value; if the name or converted number is
            // empty, only a toast is shown and no request is sent.
            if (userName.equals("") || phoneNum.equals("")) {
                Toast.makeText(this, "이름과 휴대폰번호 입력을 확인해주세요.", Toast.LENGTH_LONG).show();
            } else {
                // api 호출
                smsCodeEditText.requestFocus();
                // Focus moves to the code field before the request, so the user can type the code
                // while the SMS is on its way.
                AuthSms(phoneNum);
            }
        });

        signUpTextView.setOnClickListener(view -> {
            startActivity(new Intent(this, TermsActivity.class));
        });

        findAccountTextView.setOnClickListener(view -> {
            // A new dialog is built on every tap. The confirm and close listeners read
            // findAccountDialog when they are clicked, so they act on the most recent dialog.
            findAccountDialog = new FindAccountDialog(this, confirmListener, closeListener);

            findAccountDialog.setCanceledOnTouchOutside(true);
            findAccountDialog.setCancelable(true);
            findAccountDialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);	//(가로)너비, (세로)높이 사이즈 지정
            findAccountDialog.show();

            // 다이얼로그 너비를 화면 너비의 95%로 조정
            if(findAccountDialog != null){
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // The dialog takes 95% of the display width, cut down to whole pixels: a
                // 1080-pixel display gives (int) 1026.0 = 1026, with the height wrapping its
                // content.
                int deviceWidth = (int) (windowManager.getDefaultDisplay().getWidth() * 0.95);

                findAccountDialog.getWindow().setLayout(deviceWidth, WRAP_CONTENT);
            }
        });
    }

    /**
     * Only the strings "activate" and "deactivate" have an effect; any other value leaves the view
     * as it is. The text colour is white in both cases, so only the background differs. Enabled
     * state is not touched here, so callers set it separately.
     */
    private void buttonEnableUIChange(View view, String status) {
        if (status.equals("activate")) {
            view.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_small_round_background_main_color));
            loginTextView.setTextColor(Color.WHITE);
        } else if (status.equals("deactivate")) {
            // The drawable background is cleared first so the plain grey colour replaces the
            // rounded selector.
            view.setBackground(null);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_300));
            loginTextView.setTextColor(Color.WHITE);
        }
    }

    // 휴대폰 인증번호 문자 요청
    private void AuthSms(String phoneNum) {
        // The reply's Code decides the outcome: "Y" sets isAuthenticated. Any other code clears it
        // and shows the server's Msg when one is present. A non-2xx response clears it and shows a
        // generic toast.
        service.doAuthSms(phoneNum).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject resObj = response.body();
                    String boolMsg = resObj.get("Code").getAsString();
                    Log.e("인증문자 전송 : ", boolMsg + " ");
                    if (boolMsg.equals("Y")) {
                        isAuthenticated = true;
                    } else {
                        isAuthenticated = false;
                        if (resObj.has("Msg") && resObj.get("Msg") != null) {
                            String msg = resObj.get("Msg").getAsString();
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    isAuthenticated = false;
                    Toast.makeText(LoginActivity.this, "요청이 올바르지 않습니다.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure is only logged; the user sees no message and isAuthenticated
                // keeps its previous value.
                Log.e("authSms Request : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Shows the loading dialog. Every failure branch here dismisses it, but on success it stays up
     * while getUserInfoAccount continues the chain.
     */
    private void Login(String userName, String phoneNum, String certNumber, String fcmToken) {
        Log.e("api 요청 휴대폰 번호", phoneNum);
        mLoading.show();
        // The arguments are passed as name, phone, FCM token, SMS code, then a constant flag; the
        // "" + "Y" concatenation yields just "Y".
        service.doLogin(
                userName, phoneNum,
                fcmToken, certNumber, "" +
                        "Y"
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // 성공 시 계정 정보 호출 api
                if (response.isSuccessful()) {
                    JsonObject resObj = response.body();

                    if (resObj != null && resObj.has("Code")) {
                        // Success means the Code field's string equals "Y"; any other value is
                        // treated as a refused login.
                        boolean success = resObj.get("Code").getAsString().equals("Y");
                        Log.e("Login result : ", success + " ");
                        if (success) {
                            if (resObj.has("Data")) {
                                // Data carries the session token. It is saved under TOKEN before
                                // the account lookup, so later screens can read it even if that
                                // lookup fails.
                                String token = resObj.get("Data").getAsString();
                                // shared preference setting
                                spHelper.setSharedPreferenceString(LoginActivity.this, "TOKEN", token);

                                // 유저 정보 확인
                                getUserInfoAccount(token);
                            } else {
                                if (mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                                Toast.makeText(LoginActivity.this, "로그인 정보를 받아올 수 없습니다.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (mLoading.isShowing()) {
                                mLoading.dismiss();
                            }

                            // When the refusal carries no Msg, the dialog is dismissed and no
                            // message is shown.
                            if (resObj.has("Msg")) {
                                String message = "Failed at LogIn, " + resObj.get("Msg").getAsString();
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        if (mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                        Toast.makeText(LoginActivity.this, "로그인 정보를 받아올 수 없습니다.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Toast.makeText(LoginActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Toast.makeText(LoginActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
                Log.e("Login API : ", "Failed, " + t.getMessage());
            }
        });
    }

    private void getUserInfoAccount(String token) {
        // The session token goes with the literal "ACCOUNT" and a null third argument.
        service.doGetAccountInfo(token, "ACCOUNT", null).enqueue(new Callback<MemberAccountData>() {
            @Override
            public void onResponse(Call<MemberAccountData> call, Response<MemberAccountData> response) {
                // Unlike the other callbacks here, isSuccessful is not checked; a missing body
                // falls through to the member-not-found toast at the end.
                MemberAccountData dataObj = response.body();

                if (dataObj != null) {
                    // A Code other than "Y" only dismisses the loading dialog, with no message.
                    if (dataObj.getCode().equals("Y")) {
                        MemberAccountData.Data accountInfo = dataObj.getData();
                        if (accountInfo != null) {
                            // 사업주 및 매니저 구분
                            // 사업주 : aotCompany == Y
                            // 매니저 : 그 외
                            memberType = "";
                            // aotCompany equal to "Y" marks a business owner; any other value,
                            // including an empty string, makes the member a manager.
                            if (accountInfo.aotCompany.equals("Y")) {
                                memberType = "business";
                            } else {
                                memberType = "manager";
                            }
                            // 회원 정보 저장
                            spHelper.setSharedPreferenceString(LoginActivity.this, "MEMBER_TYPE", memberType);
                            spHelper.setSharedPreferenceString(LoginActivity.this, "MEMBER_NAME", accountInfo.aotUsername);
                            spHelper.setSharedPreferenceString(LoginActivity.this, "MEMBER_IDX", accountInfo.aotId);
                            spHelper.setSharedPreferenceString(LoginActivity.this, "MEMBER_USE", accountInfo.aotUse);
                            spHelper.setSharedPreferenceString(LoginActivity.this, "MEMBER_PROFILE_URL", accountInfo.gigPhoto);
                            spHelper.setSharedPreferenceString(LoginActivity.this, "PHONE_NUM", accountInfo.aotPhone);

                            // 만약 매니저이면
                            if (memberType.equals("manager")) {
                                // Managers stop here: the dialog closes, a toast says the account
                                // is not a business member, and no navigation happens.
                                if (mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }

                                Toast.makeText(LoginActivity.this, "사업주 회원이 아닙니다.", Toast.LENGTH_LONG).show();
                            } else {
                                // 다른 애플케이션 간의 정보 교류를 위함 
                                if (Tools.appInstalledOrNot(LoginActivity.this, "com.pelvonor.butler")) {
                                    // createPackageContext throws NameNotFoundException if the
                                    // package is missing, for example if it was removed after the
                                    // install check; that is only printed and the company lookup
                                    // still runs.
                                    try {
                                        Context gigCtx = LoginActivity.this.createPackageContext("com.pelvonor.butler",
                                            Context.MODE_PRIVATE);
                                        // MODE_MULTI_PROCESS asks Android to reread the file from
                                        // disk, so values written by the other process are seen.
                                        SharedPreferences gigSp = gigCtx.getSharedPreferences("ButlerSharedPreference",
                                            Context.MODE_MULTI_PROCESS);
                                        // Logs every key in the other package's preferences, then
                                        // whether TOKEN, MEMBER_IDX and MEMBER_NAME are present.
                                        for (String key : gigSp.getAll().keySet()) {
                                            Log.e("LOGIN_GIG_SP_HELPER : ", key);
                                        }
                                        Log.e("기존 gig service token : ", gigSp.contains("TOKEN") + " ");
                                        Log.e("기존 gig service member_id : ", gigSp.contains("MEMBER_IDX") + " / " + gigSp.getString("MEMBER_IDX", "") + " ");
                                        Log.e("기존 gig service member_name : ", gigSp.contains("MEMBER_NAME") + " / " + gigSp.getString("MEMBER_NAME", "") + " ");

                                        // Nothing is written unless the other package already
                                        // holds a non-empty TOKEN.
                                        if (gigSp.contains("TOKEN") && !gigSp.getString("TOKEN", "").equals("")) {
                                            String bgMemId = gigSp.getString("MEMBER_IDX", "");
                                            // These local values are the ones written a few lines
                                            // above from the account response.
                                            String bmMemId = spHelper.getSharedPreferenceString(LoginActivity.this, "MEMBER_IDX", "");
                                            String bgMemName = gigSp.getString("MEMBER_NAME", "");
                                            String bmMemName = spHelper.getSharedPreferenceString(LoginActivity.this, "MEMBER_NAME", "");

                                            Log.e("bmMemId / bgMemId : ", bmMemId + " / " + bgMemId);
                                            Log.e("bmMemName / bgMemName : ", bmMemName + " / " + bgMemName);
                                            // 계정 정보가 동일 할 때만 이동되어야함
                                            if (bmMemId.equals(bgMemId) && bmMemName.equals(bgMemName)) {
                                                SharedPreferences.Editor gigSpEditor = gigSp.edit();

                                                gigSpEditor.putString("TOKEN", token);
                                                // commit writes synchronously on the main thread
                                                // before the company call is queued.
                                                gigSpEditor.commit();
                                            } else {
                                                Log.e("token process : ", "다른 계정이므로 상호 간 token 간섭 없음.");
                                            }
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // 사업주 회원일 때 기업 정보 조회
                                service.doGetBusinessWorkInfoJson(token, accountInfo.aotId).enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        JsonObject resObj = response.body();
                                        if (resObj != null && resObj.has("Code") && resObj.get("Code").getAsString().equals("Y")) {
                                            // The area and company name come from Data.com_area
                                            // and Data.com_name and are stored before leaving the
                                            // screen.
                                            String areaName = resObj.get("Data").getAsJsonObject().get("com_area").getAsString();
                                            String companyName = resObj.get("Data").getAsJsonObject().get("com_name").getAsString();

                                            spHelper.setSharedPreferenceString(LoginActivity.this, "MEMBER_AREA_NAME", areaName);
                                            spHelper.setSharedPreferenceString(LoginActivity.this, "COMPANY_NAME", companyName);

                                            if (mLoading.isShowing()) {
                                                mLoading.dismiss();
                                            }

                                            // stack 관리로 뒤 탭 안돼게 하있음
                                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                            // Only business members reach this point, so the extra
                                            // is always "business".
                                            i.putExtra("MEMBER_TYPE", memberType);
                                            startActivity(i);
                                            // finishAffinity closes this activity and the ones
                                            // below it in the task, so Back from MainActivity does
                                            // not return to login.
                                            finishAffinity();
                                        } else {
                                            // A missing body or a Code other than "Y" keeps the
                                            // user on this screen with the earlier keys already
                                            // saved.
                                            if (mLoading.isShowing()) {
                                                mLoading.dismiss();
                                            }
                                            Toast.makeText(LoginActivity.this, "기업 정보를 받아올 수 없습니다.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        // On a transport failure the dialog closes, a toast is
                                        // shown and the error is logged.
                                        if (mLoading.isShowing()) {
                                            mLoading.dismiss();
                                        }
                                        Toast.makeText(LoginActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
                                        Log.e("LOGIN_ACTIVITY doGetBusinessWorkInfoJson : ", "Failed, " + t.getMessage());
                                    }
                                });
                            }
                        } else {
                            if (mLoading.isShowing()) {
                                mLoading.dismiss();
                            }

                            Toast.makeText(LoginActivity.this, "회원 정보를 받아올 수 없습니다.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                    }
                } else {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }

                    Toast.makeText(LoginActivity.this, "회원 정보가 없습니다.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MemberAccountData> call, Throwable t) {
                // A failed account request only closes the dialog and logs; the TOKEN saved in
                // Login stays stored.
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("Get User Info API : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are empty.
     */
    private class mTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The loop stops at the first empty field, so only the final state counts. With a name
            // filled and the phone empty, index 0 activates, index 1 deactivates and breaks, and
            // the button ends disabled. With all three filled, the last pass leaves it enabled.
            for (int i = 0; i < editTexts.length; i++) {
                // 빈칸 있으면
                if (editTexts[i].length() <= 0) {
                    // 루프를 빠져나감
                    // 로그인 버튼 비활성화
                    areAllEditTextsEntered = false;
                    buttonEnableUIChange(loginButton, "deactivate");
                    loginButton.setEnabled(false);
                    break;
                    // 모든 빈칸이 채워졌ㅇ르 때
                } else {
                    // 로그인 버튼 활성화
                    areAllEditTextsEntered = true;
                    buttonEnableUIChange(loginButton, "activate");
                    loginButton.setEnabled(true);
                }
            }
        }
    }

    private void getFcmIdAndLogin(String userName, String phoneNum, String smsCode) {
        // Passing the activity scopes the listener to it. Only success is handled, so if the ID
        // fetch fails, Login is never called and no message appears.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcmToken = instanceIdResult.getToken();
                Log.e("LOGIN_ACTIVITY getFcmId() : ", fcmToken + " ");

                // token 로컬에 save
                spHelper.setSharedPreferenceString(LoginActivity.this, "MY_FCM_TOKEN", fcmToken);

                if (fcmToken != null) {
                    // The "ALL" topic subscription needs a non-null token, yet Login below runs
                    // either way and passes whatever token was received.
                    FirebaseMessaging.getInstance().subscribeToTopic("ALL");
                }

                // 로그인 함수를 여기서 호출
                Login(userName, phoneNum, smsCode, fcmToken);
            }
        });
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three fields are looked up in the current dialog on each click.
            TextInputEditText firstEditText = findAccountDialog.findViewById(R.id.et_first);
            TextInputEditText secondEditText = findAccountDialog.findViewById(R.id.et_second);
            TextInputEditText thirdEditText = findAccountDialog.findViewById(R.id.et_third);

            if (firstEditText.getText().toString().equals("") || secondEditText.getText().toString().equals("") || thirdEditText.getText().toString().equals("")) {
                Toast.makeText(LoginActivity.this, "휴대폰 번호를 모두 입력해주세요.",  Toast.LENGTH_LONG).show();
            } else {
                // The three parts are joined with hyphens: "12", "345" and "678" give
                // "12-345-678".
                String phoneNumber = firstEditText.getText().toString() + "-" + secondEditText.getText().toString() + "-" + thirdEditText.getText().toString();

                findAccount(phoneNumber, firstEditText, secondEditText, thirdEditText);
            }
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only dismisses the dialog; the next tap on find-account builds a new one.
            findAccountDialog.dismiss();
        }
    };

    private void findAccount(String phoneNumber, TextInputEditText firstEditText, TextInputEditText secondEditText,
       TextInputEditText thirdEditText) {
        // On a "Y" code the fields are cleared and unfocused, and a toast confirms the send while
        // the dialog stays open. Any other reply shows nothing, and a transport failure is only
        // logged.
        service.doFindAccount(phoneNumber).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject resObj = response.body();
                if (resObj != null && resObj.has("Code") && resObj.get("Code").getAsString().equals("Y")) {
                    firstEditText.setText("");
                    secondEditText.setText("");
                    thirdEditText.setText("");
                    firstEditText.clearFocus();
                    secondEditText.clearFocus();
                    thirdEditText.clearFocus();
                    Toast.makeText(LoginActivity.this, "입력하신 번호로 로그인 정보를 전송해드렸습니다.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("doFindAccount : ", "Failed, " + t.getMessage());
            }
        });
    }
}
