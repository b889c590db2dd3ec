/*
 * Robolectric tests for the SMS-code login screen and its find-account dialog, each against a
 * backend started fresh with members registered through Host.register. Host.smsCodeAfter performs
 * the code-request click and returns the code the backend sent to that phone, so typing it in
 * completes the login. A login that succeeds stores the member's type, company, area and token in
 * shared preferences and starts MainActivity. A wrong code or a member not registered as a
 * business owner is refused with a toast.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * No token is kept here, because each test registers its own member and logs in through the
     * screen.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ownerLogsInWithSmsCodeAndGoesHome() throws Exception {
        // Registered with "Y", this member is let in. The "N" member in the next test is refused
        // as not a business owner.
        Host.register(server, "김철수", "01012345678", "Y");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.user_name_edit_text, "김철수");
        // A dashed phone number is accepted, and the code is later requested for the digits-only
        // number.
        type(activity, R.id.phone_num_edit_text, "010-1234-5678");
        // The login button stays disabled until an SMS code has been entered.
        assertFalse(activity.findViewById(R.id.login_btn).isEnabled());
        type(activity, R.id.sms_code_edit_text, Host.smsCodeAfter(server, "01012345678", activity.findViewById(R.id.request_sms_code_button)::performClick));
        assertTrue(activity.findViewById(R.id.login_btn).isEnabled());
        activity.findViewById(R.id.login_btn).performClick();

        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferenceHelper prefs = new SharedPreferenceHelper();
        assertEquals("business", prefs.getSharedPreferenceString(activity, "MEMBER_TYPE", ""));
        assertEquals("김철수펜션", prefs.getSharedPreferenceString(activity, "COMPANY_NAME", ""));
        assertEquals("강원도", prefs.getSharedPreferenceString(activity, "MEMBER_AREA_NAME", ""));
        // The stored token is only checked to be non-empty.
        assertFalse(prefs.getSharedPreferenceString(activity, "TOKEN", "").isEmpty());
    }

    @Test
    public void managerAndWrongCodeAreRefused() throws Exception {
        Host.register(server, "이영희", "01022223333", "N");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.user_name_edit_text, "이영희");
        type(activity, R.id.phone_num_edit_text, "01022223333");
        String code = Host.smsCodeAfter(server, "01022223333", activity.findViewById(R.id.request_sms_code_button)::performClick);
        // This picks a code sure to differ from the one sent: 654321 if the real code is 123456,
        // and 123456 otherwise.
        type(activity, R.id.sms_code_edit_text, code.equals("123456") ? "654321" : "123456");
        activity.findViewById(R.id.login_btn).performClick();
        Host.waitFor(() -> "Failed at LogIn, 인증번호가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh code is requested, so the second attempt passes the code check and reaches the
        // member-type check.
        type(activity, R.id.sms_code_edit_text, Host.smsCodeAfter(server, "01022223333", activity.findViewById(R.id.request_sms_code_button)::performClick));
        activity.findViewById(R.id.login_btn).performClick();
        Host.waitFor(() -> "사업주 회원이 아닙니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void findAccountTextsTheLoginInfoToAKnownPhone() throws Exception {
        Host.register(server, "박민수", "01044445555", "Y");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.find_account_text_view).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with empty phone fields is refused locally with the enter-the-whole-number
        // toast.
        dialog.findViewById(R.id.confirm_button_layout).performClick();
        assertEquals("휴대폰 번호를 모두 입력해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_first)).setText("010");
        ((EditText) dialog.findViewById(R.id.et_second)).setText("4444");
        ((EditText) dialog.findViewById(R.id.et_third)).setText("5555");
        dialog.findViewById(R.id.confirm_button_layout).performClick();
        Host.waitFor(() -> "입력하신 번호로 로그인 정보를 전송해드렸습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's log records the SMS sent to the joined number, which shows that the three
        // fields are joined without separators.
        assertTrue(server.log().contains("SMS to 01044445555: [버틀러] 로그인 정보 - 이름 박민수"));
    }

    /**
     * Sets an EditText's text directly, which is what the screen's enabled-state checks react to.
     */
    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
