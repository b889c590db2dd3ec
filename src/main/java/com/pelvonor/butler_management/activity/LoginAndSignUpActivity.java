/*
 * Acts as the entry screen that either shows the login and sign-up buttons or forwards an already
 * signed-in user to MainActivity. On create it reads the saved TOKEN and MEMBER_TYPE preferences,
 * wires the two buttons, and warns if there is no network (confirming that dialog closes the
 * screen). It then either requests storage and camera permissions or runs LoginCheckAndMove
 * directly. When the request is granted, EasyPermissions runs LoginCheckAndMove through its
 * annotation, and a denial closes the screen. A stored token and member type lead to MainActivity
 * after a one-second delay, once the Firebase instance token fetch has been started.
 */
package com.pelvonor.butler_management.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginAndSignUpActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final int ACCESS_PERMISSIONS = 123;
    /**
     * Minimum gap in milliseconds between button taps that are allowed to open a screen.
     */
    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Requested together, and HasAccessPermissions is true only when all three are granted.
     */
    final String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Uptime of the last tap on either button, because both buttons share one listener.
     */
    private long mLastClickTime;

    String token, memberType, fcmToken;
    SharedPreferenceHelper spHelper;

    ImageView background;
    LinearLayoutCompat buttonLayout;
    RelativeLayout loginButton, signUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_sign_up);
        initComponent();
    }

    private void initComponent() {
        spHelper = new SharedPreferenceHelper();
        // An empty default means no saved login, which LoginCheckAndMove treats as signed out.
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");
        memberType = spHelper.getSharedPreferenceString(this, "MEMBER_TYPE", "");

        background = findViewById(R.id.login_signin_bg);
        buttonLayout = findViewById(R.id.button_layout);
        loginButton = findViewById(R.id.login_btn);
        signUpButton = findViewById(R.id.signup_btn);

        Glide.with(this).load(R.drawable.login_signin_bg).into(background);

        SetListener();

        // The dialog does not block, so the permission and login check below runs while it is
        // still showing.
        if (!Tools.isNetworkConnected(this)) {
            new SweetAlertDialog(this, 3, null, null)
                    .setTitleText("네트워크 연결")
                    .setContentText("네트워크 연결을 확인해주세요.")
                    .setConfirmText("확인")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }

        if (!HasAccessPermissions()) {
            EasyPermissions.requestPermissions(this, "요청드린 권한을 허용해야 합니다.", ACCESS_PERMISSIONS, perms);
        } else {
            LoginCheckAndMove();
        }
    }

    @AfterPermissionGranted(ACCESS_PERMISSIONS)
    private void LoginCheckAndMove() {
        // Empty token shows the buttons; a token with an empty member type counts as lost login
        // data, so the buttons come back with a toast.
        if (token.equals("")) {
            // go signin page
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            // already signin, go Main Page
            buttonLayout.setVisibility(View.GONE);
            if (memberType.equals("")) {
                Toast.makeText(this, "로그인 정보가 유실되었습니다.\n다시 로그인해주세요.", Toast.LENGTH_LONG).show();
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                final Intent intent;

                intent = new Intent(this, MainActivity.class);
                // Starts an asynchronous fetch whose result is only written to preferences; the
                // navigation below does not wait for it.
                LoginAndSignUpActivity.getFcmTokenAndSendToServer(this);

                intent.putExtra("MEMBER_TYPE", memberType);

                // After 1000 ms MainActivity starts and this screen finishes, so Back from
                // MainActivity does not return here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        }
    }

    private void SetListener() {
        // Any view other than login_btn opens TermsActivity, so this listener must only be
        // attached to the two buttons.
        View.OnClickListener onClickListener = view -> {
            Intent intent;

            if (view.getId() == R.id.login_btn) {
                intent = new Intent(LoginAndSignUpActivity.this, LoginActivity.class);
            } else {
                intent = new Intent(LoginAndSignUpActivity.this, TermsActivity.class);
            }

            long SystemClockTime = SystemClock.uptimeMillis();
            long diff = SystemClockTime - mLastClickTime;

            // Updated on every tap, even rejected ones. Taps at 5000, 5600 and 6400 ms give gaps
            // of 600 and 800, so both later taps are ignored.
            mLastClickTime = SystemClockTime;

            // The first tap passes because mLastClickTime starts at 0 and uptime is already well
            // above 1000.
            if (diff > MIN_CLICK_INTERVAL) {
                startActivity(intent);
            }
        };

        loginButton.setOnClickListener(onClickListener);
        signUpButton.setOnClickListener(onClickListener);
    }

    /**
     * Checks whether all required permissions are granted
     */

    private boolean HasAccessPermissions() {
        return EasyPermissions.hasPermissions(this, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsDenied, onPermissionsGranted and the
        // annotated LoginCheckAndMove.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // A denial of any requested permission ends the screen.
        Toast.makeText(getApplicationContext(), "권한 요청 거부로 인해 앱을 종료합니다.", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) { }

    @Override
    public void onBackPressed() {
        // With a saved token the press is consumed and nothing happens.
        if (this.token == null || this.token.equals("")) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    public static void getFcmTokenAndSendToServer(final Activity activity) {
        // Only success is handled, and the listener is tied to the given activity's lifecycle.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("COM GET_TOKEN : ", "token received");

                SharedPreferenceHelper spHelper = new SharedPreferenceHelper();
                // Overwrites any previously saved value under MY_FCM_TOKEN on each successful
                // fetch.
                spHelper.setSharedPreferenceString(activity, "MY_FCM_TOKEN", newToken);
            }
        });
    }
}
