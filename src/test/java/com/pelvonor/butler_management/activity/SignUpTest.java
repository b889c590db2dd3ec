/*
 * Tests the sign-up flow. The terms screen leads to SignUpActivity, the address comes from
 * DaumWebViewActivity's JavaScript bridge, the business document comes from an image-picker
 * result, and the SMS code is read back from the backend. Registration is then checked through the
 * server log, stored preferences and an API call. A second test refuses a wrong SMS code and
 * covers a device without Play services. A third runs ImagePickActivity against a fake MediaStore
 * provider with a one-image limit. A backend is started before each test and stopped after.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.widget.vincentfilepicker.activity.ImagePickActivity;
import com.pelvonor.butler_management.widget.vincentfilepicker.filter.entity.ImageFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;
import device.PlayServices;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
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
    public void termsLeadToSignUpWhichRegistersAndOpensHome() throws Exception {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        terms.findViewById(R.id.privacy_policy_layout).performClick();
        // The privacy-policy row opens a screen whose URL extra ends in "/privacy".
        assertTrue(shadowOf(terms).getNextStartedActivity().getStringExtra("URL").endsWith("/privacy"));
        terms.findViewById(R.id.next_button).performClick();
        // Next before agreeing is refused. Checking the all-agree box then lets it start
        // SignUpActivity.
        assertEquals("동의해 주시기 바랍니다.", ShadowToast.getTextOfLatestToast());
        terms.findViewById(R.id.all_agree_check_box).performClick();
        terms.findViewById(R.id.next_button).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the terms screen produced, so it gets whatever extras that screen
        // passed.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        type(signUp, R.id.et_company_name, "솔밭펜션");
        type(signUp, R.id.et_address_detail, "101호");
        type(signUp, R.id.et_company_phone, "02-765-4321");
        type(signUp, R.id.et_business_mem_name, "김철수");
        type(signUp, R.id.et_business_mem_phone, "01055556666");

        signUp.findViewById(R.id.et_address).performClick();
        // The address field starts a search screen for a result. That screen's intent is used to
        // build it.
        Intent addressSearch = shadowOf(signUp).getNextStartedActivityForResult().intent;
        DaumWebViewActivity daum = Robolectric.buildActivity(DaumWebViewActivity.class, addressSearch).setup().get();
        // The web view registers an object named "Android". Calling its processDATA by reflection
        // with "postal code, address" text stands in for the page's callback.
        Object bridge = shadowOf((WebView) daum.findViewById(R.id.daum_webview)).getJavascriptInterface("Android");
        bridge.getClass().getMethod("processDATA", String.class).invoke(bridge, "12461, 경기도 가평군 가평읍 솔밭길 1");
        // The search screen's result is handed back to sign-up, which shows only the address after
        // the postal code.
        shadowOf(signUp).receiveResult(addressSearch, shadowOf(daum).getResultCode(), shadowOf(daum).getResultIntent());
        assertEquals("경기도 가평군 가평읍 솔밭길 1", ((TextView) signUp.findViewById(R.id.et_address)).getText().toString());

        signUp.findViewById(R.id.confirm_button).performClick();
        // The document and SMS code are still missing, so confirm is refused.
        assertEquals("빠진 입력란이 있는지 다시 한번 확인해주세요.", ShadowToast.getTextOfLatestToast());

        attach(signUp, "license.jpg", 1234);
        assertEquals("license.jpg", ((TextView) signUp.findViewById(R.id.file_name_text)).getText().toString());

        // smsCodeAfter runs the send-code click and returns the code issued for that number, which
        // is typed into the code field.
        type(signUp, R.id.et_sms_code, Host.smsCodeAfter(server, "01055556666", signUp.findViewById(R.id.send_verification_code_button)::performClick));
        signUp.findViewById(R.id.confirm_button).performClick();
        // Registration finishes asynchronously, so the test waits until the latest dialog carries
        // the success title.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sweet_title_text) != null
                && "회원가입 성공!".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sweet_title_text)).getText().toString()));
        // The log line shows the document's name and its 1234 bytes, so the attached file reached
        // the server intact.
        assertTrue(server.log().contains("Registered account 1 with document license.jpg (1234 bytes)"));
        // Registration stores member type, company name and token. The token then reads back the
        // company phone from the API.
        assertEquals("business", new SharedPreferenceHelper().getSharedPreferenceString(signUp, "MEMBER_TYPE", ""));
        assertEquals("솔밭펜션", new SharedPreferenceHelper().getSharedPreferenceString(signUp, "COMPANY_NAME", ""));
        String token = new SharedPreferenceHelper().getSharedPreferenceString(signUp, "TOKEN", "");
        assertEquals("02-765-4321", Host.api().doGetBusinessInfoJson(token, "META", null).execute().body()
                .getAsJsonObject("Data").get("com_tel").getAsString());

        Dialog success = ShadowDialog.getLatestDialog();
        // Confirming the success dialog opens MainActivity.
        success.findViewById(R.id.sweet_confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // et_address is a TextView filled directly here, skipping the search screen.
        for (int id : new int[]{R.id.et_company_name, R.id.et_address, R.id.et_address_detail, R.id.et_business_mem_name}) {
            type(signUp, id, "가나다");
        }
        type(signUp, R.id.et_company_phone, "0311234567");
        type(signUp, R.id.et_business_mem_phone, "01077778888");
        String code = Host.smsCodeAfter(server, "01077778888", signUp.findViewById(R.id.send_verification_code_button)::performClick);
        // A code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(signUp, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        attach(signUp, "doc.png", 10);
        // on a device without Play services, which never had a token to send, the sender is told so
        shadowOf(signUp.getPackageManager()).deletePackage("com.google.android.gms");
        signUp.getSharedPreferences("com.google.android.gms.appid", 0).edit().clear().commit();
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(signUp.getApplication());
        signUp.findViewById(R.id.confirm_button).performClick();
        Host.waitFor(() -> "기기 정보를 받아올 수 없습니다. 다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        Host.loadingCloses();
        // After PlayServices.install the same confirm gets past the device step, and the server
        // refuses the wrong code.
        PlayServices.install(signUp.getApplication());
        signUp.findViewById(R.id.confirm_button).performClick();
        Host.waitFor(() -> "인증번호가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void imagePickerListsTheDeviceImagesAndReturnsUpToMaxNumber() {
        // Two images, each with a file path and a folder name, the two columns this cursor
        // provides.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        images.addRow(new Object[]{"/sdcard/DCIM/license.jpg", "Camera"});
        images.addRow(new Object[]{"/sdcard/Download/menu.png", "Download"});
        // Answers every query with the same cursor whatever the URI or selection. Writes do
        // nothing.
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return images;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // Registered under the MediaStore authority so the picker's queries reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Asks for the camera option, folder list and at most one image.
        Intent request = new Intent().putExtra("IsNeedCamera", true).putExtra("MaxNumber", 1).putExtra("isNeedFolderList", true);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, request).setup().get();
        GridView grid = picker.findViewById(R.id.image_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // populateItems creates the grid's item views so item clicks can be performed.
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        // The second pick would exceed MaxNumber 1, so it is refused with a toast and only the
        // first stays selected.
        shadowOf(grid).performItemClick(1);
        assertEquals("최대 1장까지 선택할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.done_button).performClick();
        // Done returns the selection under ResultPickImage: one file, the first clicked.
        ArrayList<ImageFile> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ResultPickImage");
        assertEquals("/sdcard/DCIM/license.jpg", result.get(0).getPath());
        assertEquals(1, result.size());
    }

    /** The picker answers with one image file, as ImagePickActivity does. */
    private static void attach(SignUpActivity signUp, String name, int size) throws Exception {
        // Acts in place of the picker. It clicks the pick button, writes a zero-filled file of the
        // given size in the cache directory, and returns RESULT_OK with that one ImageFile under
        // ResultPickImage.
        signUp.findViewById(R.id.business_file_pick_btn).performClick();
        Intent pick = shadowOf(signUp).getNextStartedActivityForResult().intent;
        File document = new File(signUp.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(document)) {
            out.write(new byte[size]);
        }
        ArrayList<ImageFile> picked = new ArrayList<>();
        picked.add(new ImageFile(document.getAbsolutePath()));
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
