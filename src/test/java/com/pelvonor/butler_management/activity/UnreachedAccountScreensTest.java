/*
 * Tests screens that the other tests do not reach. The business terms screen, given a complete
 * SignUpForm extra, registers the account only once all five boxes are checked, and finishes at
 * once without the extra. The certification help keeps its page across recreation, and the
 * certification screen runs a request countdown. A backend is started before each test and stopped
 * after.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.SignUpForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import droidninja.filepicker.views.SmoothCheckBox;

@RunWith(RobolectricTestRunner.class)
public class UnreachedAccountScreensTest {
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
    public void businessTermsRegisterOnlyWhenAllFiveAreAgreed() throws Exception {
        // The form is filled directly rather than through SignUpActivity, with a 50-byte temporary
        // file as the document.
        SignUpForm form = new SignUpForm();
        form.setName("최지은");
        form.setPhoneNum("010-3333-4444");
        form.setCompanyName("바다펜션");
        form.setCompanyAdr1("강원도 강릉시 주문진읍");
        form.setCompanyAdr2("2");
        form.setCompanyZipCode("25400");
        form.setCompanyPhoneNum("033-111-2222");
        File document = File.createTempFile("license", ".jpg");
        try (FileOutputStream out = new FileOutputStream(document)) {
            out.write(new byte[50]);
        }
        form.setCompanyFilePath(document.getAbsolutePath());
        // The code is requested through the API itself. IOException is rethrown as AssertionError
        // so the lambda throws no checked exception.
        form.setSmsCode(Host.smsCodeAfter(server, "01033334444", () -> {
            try {
                Host.api().doAuthSms("010-3333-4444").execute();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }));
        BusinessMemberRegisterTermsOfUseActivity terms = Robolectric.buildActivity(BusinessMemberRegisterTermsOfUseActivity.class,
                new Intent().putExtra("RESULT_FORM", form)).setup().get();

        int[] boxes = {R.id.first_agree_checkbox, R.id.second_agree_checkbox, R.id.third_agree_checkbox,
                R.id.fourth_agree_checkbox, R.id.fifth_agree_checkbox};
        // With four of five boxes checked, all-agree stays unchecked and confirm is refused.
        for (int i = 0; i < 4; i++) terms.findViewById(boxes[i]).performClick();
        assertFalse(((SmoothCheckBox) terms.findViewById(R.id.all_agree_checkbox)).isChecked());
        terms.findViewById(R.id.confirm_button).performClick();
        assertEquals("모든 항목에 동의해주세요.", ShadowToast.getTextOfLatestToast());
        // Checking the fifth box turns all-agree on. Clicking all-agree then clears every box, and
        // clicking it again checks them all, as box three shows.
        terms.findViewById(boxes[4]).performClick();
        assertTrue(((SmoothCheckBox) terms.findViewById(R.id.all_agree_checkbox)).isChecked());
        terms.findViewById(R.id.all_agree_checkbox).performClick();
        assertFalse(((SmoothCheckBox) terms.findViewById(boxes[2])).isChecked());
        terms.findViewById(R.id.all_agree_checkbox).performClick();
        assertTrue(((SmoothCheckBox) terms.findViewById(boxes[2])).isChecked());

        terms.findViewById(R.id.confirm_button).performClick();
        // Registration runs asynchronously, so the test waits for the started intent before
        // checking it is MainActivity.
        Host.waitFor(() -> shadowOf(terms).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // The log names the temporary file and its 50 bytes, so the form's document path was
        // uploaded.
        assertTrue(server.log().contains("Registered account 1 with document " + document.getName() + " (50 bytes)"));

        // opened without the form, the screen says so and closes
        assertTrue(Robolectric.buildActivity(BusinessMemberRegisterTermsOfUseActivity.class).setup().get().isFinishing());
    }

    @Test
    public void certificationHelpAndCountdown() {
        // The controller is kept so the screen can be recreated later in the test.
        ActivityController<BeforeCertificationActivity> screen = Robolectric.buildActivity(BeforeCertificationActivity.class).setup();
        BeforeCertificationActivity before = screen.get();
        before.findViewById(R.id.string_button_1).performClick();
        // Idling commits the fragment transaction. The accept button then removes the help,
        // leaving no fragments.
        ShadowLooper.idleMainLooper();
        View help = before.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(help.findViewById(R.id.accept_button).isShown());
        help.findViewById(R.id.accept_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(before.getSupportFragmentManager().getFragments().isEmpty());
        before.findViewById(R.id.string_button_2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, before.getSupportFragmentManager().getFragments().size());
        // made again, as on rotation, the help shows the same page
        screen.recreate();
        before = screen.get();
        assertTrue(before.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.accept_button) != null);
        before.findViewById(R.id.certification_login_button).performClick();
        Intent next = shadowOf(before).getNextStartedActivity();

        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class, next).setup().get();
        Button request = certification.findViewById(R.id.request_verification_number_button);
        request.performClick();
        // Requesting shows the code input and relabels the button to request again.
        assertEquals(View.VISIBLE, certification.findViewById(R.id.verification_number_input_layout).getVisibility());
        assertEquals("다시 요청", request.getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five seconds after the request the countdown reads 02:55, consistent with three minutes:
        // 180 − 5 = 175 s.
        assertEquals("02:55", ((TextView) certification.findViewById(R.id.countdown_text_view)).getText().toString());
        request.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second request restarts the countdown, so one second later it reads 02:59.
        assertEquals("02:59", ((TextView) certification.findViewById(R.id.countdown_text_view)).getText().toString());
    }
}
