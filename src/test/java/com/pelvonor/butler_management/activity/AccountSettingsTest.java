/*
 * Robolectric tests for the account, profile, settings and notification-setting screens, run
 * against a backend started fresh for each test with a member already logged in. Each test builds
 * an activity and waits with Host.waitFor for the asynchronous load or toast. It then checks the
 * views, the intent the activity started, or what the backend holds, read back through Host.api()
 * with the same token. setUp must run before any test body, and tearDown stops the server so the
 * next test starts from an empty backend.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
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
public class AccountSettingsTest {
    /**
     * Both fields are replaced in setUp before each test, so no server or token carries over
     * between tests.
     */
    private BackendServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        // The backend is started before logging in because Host.logIn needs the running server to
        // issue the token.
        server = Host.startBackend();
        token = Host.logIn(server, "김철수", "01012345678");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myProfileShowsAccountThenCompany() {
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The building name is filled by an asynchronous load, so the test waits for it and only
        // then reads the member name and address directly.
        Host.waitFor(() -> text(profile, R.id.building_name_text_view).equals("김철수펜션"));
        assertEquals("김철수", text(profile, R.id.member_name_text_view));
        assertEquals("강원도 춘천시 남산면 1", text(profile, R.id.address_text_view));
    }

    @Test
    public void withTheServerDownAccountAndProfileCloseTheirLoadingDialog() throws Exception {
        // The server is taken down before the screens are built, so each screen's load fails and
        // its loading dialog must still close.
        Host.serverDown(server);
        Robolectric.buildActivity(AccountManagementActivity.class).setup();
        Host.loadingCloses();
        Robolectric.buildActivity(MyProfileActivity.class).setup();
        Host.loadingCloses();
    }

    @Test
    public void accountManagementSavesEditsThenLeaves() throws Exception {
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        // The test waits for the loaded company name so that its own edits are made after the form
        // has been filled.
        Host.waitFor(() -> text(account, R.id.company_name_edit_text_view).equals("김철수펜션"));
        ((EditText) account.findViewById(R.id.company_name_edit_text_view)).setText("솔향기펜션");
        ((EditText) account.findViewById(R.id.registered_phone_edit_text_view)).setText("");
        // With the phone field blank, the save is refused on the screen with the
        // fill-in-everything toast, so no update is sent yet.
        account.findViewById(R.id.modify_button).performClick();
        assertEquals("모든 정보를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.registered_phone_edit_text_view)).setText("0339998888");
        account.findViewById(R.id.modify_button).performClick();
        Host.waitFor(() -> "계정 정보가 수정되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The new company name is read back from the backend's META business info, which shows the
        // save reached the server.
        assertEquals("솔향기펜션", Host.api().doGetBusinessInfoJson(token, "META", null).execute().body()
                .getAsJsonObject("Data").get("com_name").getAsString());

        // Withdrawal goes through a confirm dialog, and only the confirm button in the latest
        // dialog performs it.
        account.findViewById(R.id.withdraw_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
        Host.waitFor(() -> "회원탈퇴가 정상적으로 처리되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginAndSignUpActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // After withdrawal, an ACCOUNT lookup with the old token answers with code "N".
        assertEquals("N", Host.api().doGetBusinessInfoJson(token, "ACCOUNT", null).execute().body().get("Code").getAsString());
    }

    @Test
    public void settingsResetDataAndLogOut() throws Exception {
        // The expense is dated today so that it falls in the current month, which is checked after
        // the reset.
        String today = java.time.LocalDate.now().toString();
        Host.expense(token, "15000", "supply", "휴지", today);
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        config.findViewById(R.id.terms_layout).performClick();
        // The terms screen is opened with a FROM extra of "config".
        assertEquals("config", shadowOf(config).getNextStartedActivity().getStringExtra("FROM"));

        config.findViewById(R.id.reset_data_layout).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.p_button).performClick();
        Host.waitFor(() -> "데이터가 초기화되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The reset dialog must be dismissed once the reset has succeeded.
        assertFalse(reset.isShowing());
        java.time.YearMonth month = java.time.YearMonth.now();
        // The current month's expense count drops to "0", which shows the expense added at the
        // start of the test was removed by the reset.
        assertEquals("0", Host.api().doGetMonthlyOperationExpense(token, String.valueOf(month.getYear()), String.valueOf(month.getMonthValue()))
                .execute().body().getAsJsonObject("Data").get("m_count").getAsString());

        config.findViewById(R.id.service_sync_layout).performClick();
        Dialog sync = ShadowDialog.getLatestDialog();
        // The sync dialog opens with its content layout visible, and its positive button only
        // closes it.
        assertEquals(View.VISIBLE, sync.findViewById(R.id.sync_content_layout).getVisibility());
        sync.findViewById(R.id.p_button).performClick();
        assertFalse(sync.isShowing());

        config.findViewById(R.id.logout_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
        // Logout clears the stored TOKEN to an empty string and sends the member to the login
        // screen.
        assertEquals("", new SharedPreferenceHelper().getSharedPreferenceString(config, "TOKEN", ""));
        assertEquals(LoginAndSignUpActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSettingsStartWithPeakAlarmOnly() {
        // On a fresh install only the peak-electricity switch starts checked, and the other two
        // start off.
        NotificationConfigActivity alarms = Robolectric.buildActivity(NotificationConfigActivity.class).setup().get();
        assertTrue(((SwitchButton) alarms.findViewById(R.id.peak_electricity_switch)).isChecked());
        assertFalse(((SwitchButton) alarms.findViewById(R.id.todays_operating_expense_switch)).isChecked());
        assertFalse(((SwitchButton) alarms.findViewById(R.id.account_book_switch)).isChecked());
    }

    /**
     * Reads a view's text as a String; it throws ClassCastException if the id does not name a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
