/*
 * Shows the settings menu: it reads the stored token and the app's version, sends clicks on menu
 * rows either to other screens or to confirmation dialogs, and sends data-reset and account-leave
 * requests to the server with Retrofit. The row click listener, the dialog button listeners and
 * the network callbacks all share the fields dialogType, customDialog, service and token. Because
 * of this, a ConfigCustomDialog must be built with dialogType already set before positiveListener
 * can run. Logging out and a confirmed account leave both delete shared preferences, open
 * LoginAndSignUpActivity and close this task's activities with finishAffinity.
 */
package com.pelvonor.butler_management.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.widget.ConfigCustomDialog;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigActivity extends AppCompatActivity {
    RelativeLayout defaultConfigLayout, resetDataLayout, termsLayout, serviceSyncLayout,
    accountManagementLayout, downloadLayout, logoutLayout, versionInfoLayout, accountLeaveLayout;

    TextView currentVersionTextView;

    /**
     * Filled from the package manager in initComponent; appVersion and appCode are copied out of
     * it.
     */
    PackageInfo pi;
    String appVersion;
    int appCode;

    /**
     * The most recent dialog built for the reset or sync rows. It is never set back to null after
     * it is dismissed, so the button listeners and the resize step in mMenuClickListener act on
     * this one object.
     */
    ConfigCustomDialog customDialog;
    ImageView moveToBackButton;

    /**
     * dialogType is set to "reset" or "sync" just before a dialog is built, and positiveListener
     * calls equals on it. token is read once and sent with every server request on this screen.
     */
    String dialogType = null, token;

    /**
     * Built again from APIClient with the HTTP_API_DOMAIN string resource each time a request is
     * made.
     */
    APIInterface service;
    SharedPreferenceHelper spHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        initComponent();
    }

    private void initComponent() {
        spHelper = new SharedPreferenceHelper();
        // Read only once, when the screen is created, so later changes to stored preferences are
        // not seen until the activity is recreated.
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");

        defaultConfigLayout = (RelativeLayout) findViewById(R.id.default_config_layout);
        resetDataLayout = (RelativeLayout) findViewById(R.id.reset_data_layout);
        termsLayout = (RelativeLayout) findViewById(R.id.terms_layout);
        serviceSyncLayout = (RelativeLayout) findViewById(R.id.service_sync_layout);
        accountManagementLayout = (RelativeLayout) findViewById(R.id.account_management_layout);
        downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);
        logoutLayout = (RelativeLayout) findViewById(R.id.logout_layout);
        versionInfoLayout = (RelativeLayout) findViewById(R.id.version_info_layout);
        accountLeaveLayout = (RelativeLayout) findViewById(R.id.account_leave_layout);

        moveToBackButton = (ImageView) findViewById(R.id.move_to_back_button);

        currentVersionTextView = (TextView) findViewById(R.id.current_version_text_view);

        // Looks up this app's own package with no extra flags; if the lookup throws, the exception
        // is only printed.
        try { pi = getPackageManager().getPackageInfo(getPackageName(), 0); }
        catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

        appVersion = pi.versionName;
        Log.e("appVersion : ", appVersion + " ");
        appCode = pi.versionCode;

        // Only the version name is shown to the user.
        currentVersionTextView.setText(appVersion);

        // All of these rows share one listener, which tells them apart by view id.
        resetDataLayout.setOnClickListener(mMenuClickListener);
        termsLayout.setOnClickListener(mMenuClickListener);
        serviceSyncLayout.setOnClickListener(mMenuClickListener);
        accountManagementLayout.setOnClickListener(mMenuClickListener);
        downloadLayout.setOnClickListener(mMenuClickListener);
        logoutLayout.setOnClickListener(mMenuClickListener);
        versionInfoLayout.setOnClickListener(mMenuClickListener);
        accountLeaveLayout.setOnClickListener(mMenuClickListener);

        moveToBackButton.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Each case either builds a dialog (reset, sync, logout, leave) or fills intent (terms,
     * account management). The shared code after the switch then resizes customDialog and starts
     * intent. Any id not listed goes to default and reaches only that shared code.
     */
    private View.OnClickListener mMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Stays null in the dialog cases, so the shared code starts no activity for them.
            Intent intent = null;
            switch (id) {
                case R.id.reset_data_layout:
                    // Set before the dialog is built because positiveListener decides what to do
                    // from this value.
                    dialogType = "reset";
                    customDialog = new ConfigCustomDialog(ConfigActivity.this, dialogType, positiveListener, negativeListener);
                    customDialog.show();
                    break;
                case R.id.terms_layout:
                    intent = new Intent(ConfigActivity.this, TermsActivity.class);
                    // Adds FROM = "config" as an extra for TermsActivity to read.
                    intent.putExtra("FROM", "config");
                    break;
                case R.id.service_sync_layout:
                    dialogType = "sync";
                    customDialog = new ConfigCustomDialog(ConfigActivity.this, dialogType, positiveListener, negativeListener);
                    customDialog.show();
                    break;
                case R.id.account_management_layout:
                    intent = new Intent(ConfigActivity.this, AccountManagementActivity.class);
                    break;
                case R.id.logout_layout:
                    // Confirms the logout; the cancel button only dismisses the dialog.
                    new SweetAlertDialog(ConfigActivity.this, 3, null, null)
                            .setTitleText("로그아웃")
                            .setContentText("로그아웃 하시겠습니까?")
                            .setCancelText("취소")
                            .setConfirmText("확인")
                            .showCancelButton(true)
                            .setCancelClickListener(sDialog -> sDialog.dismiss())
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // Stored preferences are deleted through
                                    // SharedPreferenceHelper before the login screen opens.
                                    spHelper.deleteSharedPreference(getApplicationContext());

                                    Intent intent = new Intent(ConfigActivity.this, LoginAndSignUpActivity.class);
                                    startActivity(intent);
                                    // Starts the login screen first, then finishAffinity closes
                                    // this activity and the ones below it in the task, so Back
                                    // does not lead back to the settings menu.
                                    finishAffinity();
                                }
                            })
                            .show();
                    break;
                case R.id.account_leave_layout:
                    // Account leave. Cancel turns this same dialog into a "cancelled" notice
                    // instead of closing it; confirm sends the leave request.
                    new SweetAlertDialog(ConfigActivity.this, 3, null, null)
                            .setTitleText("탈퇴하시겠습니까?")
                            .setContentText("등록된 모든 정보가 삭제됩니다.")
                            .setCancelText("취소")
                            .setConfirmText("확인")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Reuses the open dialog: the cancel button is hidden and both
                                    // click listeners are cleared, so neither button starts this
                                    // flow again.
                                    sDialog.setTitleText("취소되었습니다.")
                                            .setContentText("회원님의 정보는 안전합니다.")
                                            .setConfirmText("확인")
                                            .showCancelButton(false)
                                            .setCancelClickListener(null)
                                            .setConfirmClickListener(null)
                                            .changeAlertType(1);
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // The dialog closes before the request is sent, so nothing is
                                    // shown until a response or a failure arrives.
                                    sDialog.dismissWithAnimation();

                                    service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

                                    // Sends the stored token asynchronously; Retrofit on Android
                                    // runs these callbacks on the main thread, which lets them
                                    // show dialogs and toasts.
                                    service.doAccountLeave(token)
                                            .enqueue(new Callback<JsonObject>() {
                                                @Override
                                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                    JsonObject responseBody = response.body();

                                                    // Success needs a non-null body that has a "Code"
                                                    // field equal to "Y". Any other outcome shows
                                                    // nothing: an error status with a null body, a
                                                    // missing Code, or a Code such as "N".
                                                    if (responseBody != null && responseBody.has("Code") && responseBody.get("Code").getAsString().equals("Y")) {
                                                        new SweetAlertDialog(ConfigActivity.this, 3, null, null)
                                                                .setTitleText("회원탈퇴 성공")
                                                                .setContentText("더 나은 서비스로 보답하겠습니다.")
                                                                .setConfirmText("확인")
                                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                    @Override
                                                                    public void onClick(SweetAlertDialog sDialog) {
                                                                        // On confirm, preferences are deleted, the dialog is
                                                                        // dismissed and the task's activities are closed,
                                                                        // and then the login screen is started.
                                                                        spHelper.deleteSharedPreference(getApplicationContext());

                                                                        sDialog.dismiss();

                                                                        finishAffinity();

                                                                        Intent intent = new Intent(ConfigActivity.this, LoginAndSignUpActivity.class);
                                                                        startActivity(intent);
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                    // On a transport failure the user sees a "server
                                                    // communication is not smooth" toast and the error
                                                    // is logged.
                                                    Toast.makeText(ConfigActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
                                                    Log.e("회원탈퇴 : ", "Failed, " + t.getMessage());
                                                }
                                            });
                                }
                            }).show();
                    break;
                default:
                    break;
            }

            // Once any reset or sync dialog exists, this runs on every later row click, because
            // customDialog is never cleared. The window is set to 95% of the default display's
            // width, for example 1080 px × 0.95 = 1026 px, with wrap-content height. The switch
            // has already called show() by this point.
            if (customDialog != null) {
                Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                int width = (int) (display.getWidth() * 0.95);
                customDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            // Only the terms and account-management rows set intent.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Runs when the dialog's confirm button is pressed. For "reset" it calls doInitiateData and
     * closes the dialog when the reply arrives. For "sync" it closes the dialog and shows a toast
     * without sending any request.
     */
    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //데이터 초기화
            if(dialogType.equals("reset")) {
                service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
                Call<JsonObject> call = service.doInitiateData(token);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call,
                                           retrofit2.Response<JsonObject> response) {
                        JsonObject responseBody = response.body();
                        boolean isSuccess = false;

                        // If the body is null or has no Code, the dialog stays open and no toast
                        // appears. isSuccess is true only when Code is exactly "Y".
                        if (responseBody != null && responseBody.has("Code")) {
                            isSuccess = responseBody.get("Code").getAsString().equals("Y");

                            if (customDialog.isShowing()) {
                                customDialog.dismiss();
                            }

                            if (isSuccess) {
                                Toast.makeText(ConfigActivity.this, "데이터가 초기화되었습니다.", Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(ConfigActivity.this, "데이터 초기화에 실패했습니다.", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On a transport failure the dialog is closed and the error is only
                        // logged; no toast is shown.
                        customDialog.dismiss();
                        Log.e("doInitiateData : ", "Failed, " + t.getLocalizedMessage());
                    }
                });
            //동기화
            } else if(dialogType.equals("sync")) {
                // Sync sends no network request: the dialog closes and a "sync started" toast is
                // shown.
                customDialog.dismiss();
                Toast.makeText(ConfigActivity.this, "동기화 시작", Toast.LENGTH_LONG).show();

            }
        }
    };

    /**
     * Cancel closes whichever dialog customDialog holds at that moment.
     */
    private View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            customDialog.dismiss();
        }
    };
}
