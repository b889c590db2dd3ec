/*
 * Robolectric tests of the entry screen, which shows the login and sign-up buttons, warns about
 * lost login data or closes the app, depending on stored preferences and granted permissions. Each
 * test builds a fresh activity with setup(), which takes it through create, start and resume, and
 * then checks a view, the next started intent or the latest toast. The @Before method grants
 * storage and camera permissions before every test, so a refused permission comes only from the
 * denial test's own call.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;



import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginAndSignUpActivityTest {
    private Application app;

    @Before
    public void grantPermissions() {
        // The application is kept because the tests write preferences and change permissions on
        // the same context that the activity reads at startup.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void withoutTokenShowsButtonsAndLoginOpensLoginScreen() {
        LoginAndSignUpActivity activity = Robolectric.buildActivity(LoginAndSignUpActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_layout).getVisibility());

        // Runs main-thread work scheduled up to two seconds ahead, so the click lands after
        // anything the screen posts with a delay at startup.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.login_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the sign-up
        // click reads the sign-up intent and not this login one again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.signup_btn).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenWithoutMemberTypeSaysLoginIsLostAndShowsButtons() {
        // A token is stored without MEMBER_TYPE, so the screen keeps its buttons visible and shows
        // the toast about lost login information.
        new SharedPreferenceHelper().setSharedPreferenceString(app, "TOKEN", "some-token");
        LoginAndSignUpActivity activity = Robolectric.buildActivity(LoginAndSignUpActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_layout).getVisibility());
        assertEquals("로그인 정보가 유실되었습니다.\n다시 로그인해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionClosesTheApp() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        LoginAndSignUpActivity activity = Robolectric.buildActivity(LoginAndSignUpActivity.class).setup().get();
        // The denial callback is invoked directly with request code 123 and the denied camera
        // permission, rather than through a permission dialog.
        activity.onPermissionsDenied(123, java.util.Collections.singletonList(Manifest.permission.CAMERA));
        assertEquals("권한 요청 거부로 인해 앱을 종료합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(true, activity.isFinishing());
    }
}
