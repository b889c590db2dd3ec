package com.pelvonor.butler_management;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.activity.MainActivity;
import com.pelvonor.butler_management.fragment.DashBoardFragment;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.widget.LoadingDialog;
import com.pelvonor.butler_management.widget.nicespinner.NiceSpinner;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import device.PlayServices;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * What the host and the user do around the app in the tests: the backend replacement, granted
 * permissions, Play services, Firebase's start-up, and waiting for the server's answers.
 */
public final class Host {
    private Host() {
    }

    private static HttpServer down;

    public static BackendServer startBackend() throws Exception {
        if (down != null) down.stop(0);
        BackendServer server = new BackendServer(BackendServer.DEFAULT_PORT);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PlayServices.install(app);
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        return server;
    }

    /**
     * Stops the backend and puts in its place a server that is down for maintenance: it answers
     * every call with 503 and no body.
     */
    public static HttpServer serverDown(BackendServer backend) throws IOException {
        backend.stop();
        down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), BackendServer.DEFAULT_PORT), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        return down;
    }

    /** Waits until no loading dialog of the app is showing, as it should once the server has answered. */
    public static void loadingCloses() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof LoadingDialog && dialog.isShowing()));
    }

    /** Runs the main looper until the condition holds, as the answers arrive from the server. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            PlayServices.answerRequests(RuntimeEnvironment.getApplication());
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Registers an account through the app's API client, as the sign-up screen sends it, and
     * returns its token.
     */
    public static String register(BackendServer server, String name, String phone, String company) throws Exception {
        APIInterface api = api();
        int before = codes(server, phone).size();
        api.doAuthSms(phone).execute();
        String code = codes(server, phone).get(before);
        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), new byte[100]);
        JsonObject answer = api.doBusinessAccountRegister(text(name), text(phone), text(company), null, text(name + "펜션"),
                text("12345678"), text("강원도 춘천시 남산면"), text("1"), text("24400"), text("0331234567"),
                MultipartBody.Part.createFormData("com_file", "license.jpg", file), text(code)).execute().body();
        return answer.get("Data").getAsString();
    }

    /**
     * Registers a business owner and stores the login the way the login screen does, so the
     * launcher goes straight to the home screen.
     */
    public static String logIn(BackendServer server, String name, String phone) throws Exception {
        String token = register(server, name, phone, "Y");
        SharedPreferenceHelper prefs = new SharedPreferenceHelper();
        Application app = RuntimeEnvironment.getApplication();
        prefs.setSharedPreferenceString(app, "TOKEN", token);
        prefs.setSharedPreferenceString(app, "MEMBER_TYPE", "business");
        prefs.setSharedPreferenceString(app, "MEMBER_NAME", name);
        prefs.setSharedPreferenceString(app, "MEMBER_IDX", api().doGetAccountInfo(token, "ACCOUNT", null).execute().body().getData().getAotId());
        prefs.setSharedPreferenceString(app, "PHONE_NUM", phone);
        prefs.setSharedPreferenceString(app, "COMPANY_NAME", name + "펜션");
        return token;
    }

    /** Saves a pension for the member through the API, as the pension screen does, and stores its id. */
    public static String pension(String token, String name, int dongCode, String address) throws Exception {
        String id = api().doSaveMyPensionInfo(token, "Y", name, String.valueOf(dongCode), address, "37.88", "127.73", "")
                .execute().body().get("Data").getAsString();
        new SharedPreferenceHelper().setSharedPreferenceString(RuntimeEnvironment.getApplication(), "PENSION_ID", id);
        return id;
    }

    /** Adds a room with its base, Friday and weekend prices through the API, as the room form does. */
    public static void room(String token, String pensionId, String name, String base, String friday, String weekend) throws Exception {
        String roomId = api().doSaveRoomInfo(token, pensionId, name, "10", "33", "2", "4", "0", "0", "", "Y", null, null)
                .execute().body().get("Data").getAsString();
        api().doSaveRoomPrice(token, pensionId, roomId, base, friday, weekend, "0", "0", "0", "0", "0", "0", "0", "0", "0",
                "0", "0", "0", "0", "0", "0").execute();
    }

    /** Opens the home screen of a member with a pension on the given bottom tab, once its dashboard is up. */
    public static MainActivity home(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashBoardFragment);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Records an expense through the API, as the expense screen sends it. */
    public static void expense(String token, String price, String category, String description, String date) throws Exception {
        JsonObject answer = api().doSaveExpenditure(token, price, category, description, date, "10:00", "").execute().body();
        if (!"Y".equals(answer.get("Code").getAsString())) throw new AssertionError(answer);
    }

    public static APIInterface api() {
        return APIClient.getClient(RuntimeEnvironment.getApplication().getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /**
     * Asks for an SMS code (a tap on the screen's button) and returns the code the server then
     * texted to the phone (its log stands in for the SMS).
     */
    public static String smsCodeAfter(BackendServer server, String phone, Runnable ask) {
        int before = codes(server, phone).size();
        ask.run();
        waitFor(() -> codes(server, phone).size() > before);
        List<String> codes = codes(server, phone);
        return codes.get(codes.size() - 1);
    }

    private static List<String> codes(BackendServer server, String phone) {
        List<String> codes = new ArrayList<>();
        Pattern pattern = Pattern.compile("SMS to " + phone.replaceAll("[^0-9]", "") + ": .*인증번호 (\\d+)");
        for (String line : server.log()) {
            Matcher m = pattern.matcher(line);
            if (m.find()) codes.add(m.group(1));
        }
        return codes;
    }

    /**
     * Opens the spinner's list and taps the item with this text, as the user picks it; waits
     * while the list is still loading from the server.
     */
    public static void pick(NiceSpinner spinner, String item) {
        waitFor(() -> {
            spinner.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = findList(popup.getContentView());
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (item.equals(list.getAdapter().getItem(i))) {
                    shadowOf(list).performItemClick(i);
                    return true;
                }
            }
            popup.dismiss();
            return false;
        });
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the app's alert dialog to show and returns it. */
    public static SweetAlertDialog alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Turns the pager to a page and returns that page's view. */
    public static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return fragment.getView();
    }

    /** Lays a list out on a 1000 x 3000 screen so its rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);
    }

    /** Every text a view shows, line by line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
