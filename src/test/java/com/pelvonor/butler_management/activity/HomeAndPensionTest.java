/*
 * Robolectric tests for first-time pension registration, the home screen and its navigation, token
 * rejection, and server-down handling, all against a backend started per test with a member logged
 * in. The main test follows one member from the launcher through registration for result, the
 * dashboard, the bottom navigation, the floating menu, the drawer and an edit of the pension.
 * Robolectric does not pass results between separately built activities, so the test feeds
 * registration results to MainActivity by hand. choose and type fill the registration form for
 * several tests.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.fragment.DashBoardFragment;
import com.pelvonor.butler_management.fragment.OperatingExpensesFragment;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.widget.nicespinner.NiceSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAndPensionTest {
    private BackendServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
        token = Host.logIn(server, "김철수", "01012345678");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newMemberRegistersThePensionAndGetsTheHomeScreen() throws Exception {
        LoginAndSignUpActivity launcher = Robolectric.buildActivity(LoginAndSignUpActivity.class).setup().get();
        // Advancing the main looper one second lets any delayed start from the launcher run before
        // the next started intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent home = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // MainActivity starts registration for result only after its own load, so the test waits
        // until an intent for result appears.
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult registration = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("new", registration.intent.getStringExtra("TYPE"));

        RegisterPensionActivity register = Robolectric.buildActivity(RegisterPensionActivity.class, registration.intent).setup().get();
        choose(register, "강원도", "춘천시", "남산면");
        // The pension name is left empty so the first save is refused on the screen with the
        // fill-in-every-field toast.
        type(register, R.id.et_pension_name, "");
        type(register, R.id.et_address_detail, "솔밭길 12");
        register.findViewById(R.id.save_button).performClick();
        assertEquals("모든 항목을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_pension_name, "솔밭펜션");
        register.findViewById(R.id.save_button).performClick();
        // The screen finishes only after the backend accepts the save, and it sets RESULT_OK
        // first.
        Host.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Robolectric does not deliver the result to main on its own, so it is handed back here
        // with the original request intent.
        shadowOf(main).receiveResult(registration.intent, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
        // Confirming the dialog swaps the dashboard fragment into frame_layout, which shows the
        // company and member names.
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashBoardFragment);
        assertEquals("김철수펜션", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("김철수", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // The new pension's id "1" is kept in shared preferences as PENSION_ID.
        assertEquals("1", new SharedPreferenceHelper().getSharedPreferenceString(main, "PENSION_ID", ""));

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_operating_expenses);
        // Idling the looper lets the fragment transaction from the selection commit before the
        // fragment is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof OperatingExpensesFragment);

        // The floating menu opens first, and the later buttons in it are clicked from that open
        // state.
        main.findViewById(R.id.fab_add).performClick();
        main.findViewById(R.id.fab_operating_expense).performClick();
        Intent expense = shadowOf(main).getNextStartedActivity();
        assertEquals(WritingContentActivity.class.getName(), expense.getComponent().getClassName());
        assertEquals("operating_expense", expense.getStringExtra("TYPE"));
        main.findViewById(R.id.fab_supplies_shop).performClick();
        // The supplies-shop button opens a web page through an intent carrying its address as
        // data.
        assertEquals("http://supplies-shop.example/", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.fab_gig_service).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelvonor.butler", store.getDataString());
        // Masking with the flag checks that the NEW_TASK bit is set, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        main.findViewById(R.id.toolbar_question_button).performClick();
        assertEquals(QuestionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.drawer_menu_room_info).performClick();
        assertEquals(RoomInfoListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.drawer_menu_config).performClick();
        assertEquals(ConfigActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Pension info reopens the same form for result, this time with TYPE "update".
        main.findViewById(R.id.drawer_menu_pension_info).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("update", edit.getStringExtra("TYPE"));
        RegisterPensionActivity update = Robolectric.buildActivity(RegisterPensionActivity.class, edit).setup().get();
        // The town spinner is the last part of the stored address shown, so the test waits for it
        // before reading the rest.
        Host.waitFor(() -> "남산면".equals(((NiceSpinner) update.findViewById(R.id.dong_spinner)).getText().toString()));
        assertEquals("춘천시", ((NiceSpinner) update.findViewById(R.id.si_spinner)).getText().toString());
        assertEquals("솔밭길 12", ((EditText) update.findViewById(R.id.et_address_detail)).getText().toString());
        update.findViewById(R.id.save_button).performClick();
        Host.waitFor(update::isFinishing);
        // The token is read from shared preferences, where the app stores it, and not from the
        // test field.
        String token = new SharedPreferenceHelper().getSharedPreferenceString(main, "TOKEN", "");
        // The saved address joins the spinner choices with the detail text.
        assertTrue(Host.api().doGetMyPensionList(token, null).execute().body().toString().contains("강원도 춘천시 남산면 솔밭길 12"));

        // Launched with FROM "notification_peak", main goes on to the peak screen with a two-digit
        // MONTH.
        MainActivity fromPush = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("FROM", "notification_peak")).setup().get();
        Host.waitFor(() -> shadowOf(fromPush).peekNextStartedActivity() != null);
        Intent peak = shadowOf(fromPush).getNextStartedActivity();
        assertEquals(PeakManagementActivity.class.getName(), peak.getComponent().getClassName());
        assertEquals(2, peak.getStringExtra("MONTH").length());
    }

    @Test
    public void anAddressTheGeocoderDoesNotKnowIsRefused() {
        RegisterPensionActivity register = Robolectric.buildActivity(RegisterPensionActivity.class,
                new Intent().putExtra("TYPE", "new")).setup().get();
        // The pension is refused with the address-not-accurate toast, and the form does not
        // finish.
        choose(register, "서울특별시", "송파구", "잠실동");
        type(register, R.id.et_pension_name, "도심펜션");
        type(register, R.id.et_address_detail, "테헤란로");
        register.findViewById(R.id.save_button).performClick();
        Host.waitFor(() -> "주소가 정확하지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedTokenSendsTheMemberBackToTheLauncher() {
        // A stored token the backend does not accept makes main send the member back to the
        // launcher.
        new SharedPreferenceHelper().setSharedPreferenceString(org.robolectric.RuntimeEnvironment.getApplication(), "TOKEN", "stale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginAndSignUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // On the way out, MEMBER_TYPE is cleared to an empty string.
        assertEquals("", new SharedPreferenceHelper().getSharedPreferenceString(main, "MEMBER_TYPE", ""));
    }

    @Test
    public void withTheServerDownHomeSaysSoAndClosesItsLoadingDialog() throws Exception {
        Host.serverDown(server);
        // With the server down, main shows the no-response toast and still closes its loading
        // dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> "응답이 없습니다. 다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        Host.loadingCloses();
    }

    @Test
    public void backLeavesTheFormWhileItsModeIsNotKnown() throws Exception {
        // A pension exists, but the form is built without a TYPE extra, and back then finishes it.
        Host.pension(token, "솔밭펜션", 4211025, "강원도 춘천시 남산면 솔밭길");
        RegisterPensionActivity register = Robolectric.buildActivity(RegisterPensionActivity.class).setup().get();
        register.onBackPressed();
        assertTrue(register.isFinishing());
    }

    /**
     * The province, city and town spinners are picked in that order.
     */
    static void choose(RegisterPensionActivity register, String province, String city, String town) {
        Host.pick(register.findViewById(R.id.do_spinner), province);
        Host.pick(register.findViewById(R.id.si_spinner), city);
        Host.pick(register.findViewById(R.id.dong_spinner), town);
    }

    /**
     * Sets an EditText's text directly, and an empty string is how a test leaves a field blank.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
