/*
 * Runs the question screen end to end against a local backend. A question is typed into the form
 * on pager page 0 and sent, then checked as a row on the list on page 1. It is answered over HTTP,
 * and the screen is rebuilt so the reply is read back from the server. setUp starts the backend
 * and logs in before each test, and tearDown stops it. The test also stops it early to reach the
 * communication-failure toast. Small helpers find pages and rows in the ViewPager and set field
 * text.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    /**
     * Started fresh in setUp for each test. The test itself stops it before tearDown does.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
        Host.logIn(server, "김철수", "01012345678");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aQuestionIsSentListedAndShowsTheOperatorsAnswer() throws Exception {
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ViewPager pager = questions.findViewById(R.id.view_pager);
        // The pager's adapter appears only after setup() returns, so no page is read until it
        // exists.
        Host.waitFor(() -> pager.getAdapter() != null);
        View form = Host.page(pager, 0);
        type(form, R.id.company_name_edit_text_view, "솔밭펜션");
        type(form, R.id.name_edit_text_view, "김철수");
        type(form, R.id.email_edit_text_view, "owner@solbat.example");
        type(form, R.id.title_edit_text_view, "전기요금 문의");
        // The content field is still empty here, so the first submit is refused with the
        // all-fields toast. Only the second submit, after content is typed, reaches the confirm
        // alert.
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("모든 항목을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.content_edit_text_view, "피크 알림은 언제 오나요?");
        form.findViewById(R.id.submit_button).performClick();
        Host.alert().findViewById(R.id.sweet_confirm_button).performClick();

        // A successful send leaves two pager pages and exactly one row in the list: the new
        // question, still marked as awaiting a reply.
        Host.waitFor(() -> pager.getAdapter().getCount() == 2 && listOf(pager).getAdapter() != null
                && listOf(pager).getAdapter().getItemCount() == 1);
        View row = firstRow(pager);
        assertEquals("전기요금 문의", ((TextView) row.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("답변대기", ((TextView) row.findViewById(R.id.reply_status_text_view)).getText().toString());

        // Id 1 is passed as the id of the question sent above. The reply text is written on the
        // server side before the screen is opened again.
        answer(1, "내일부터 피크 알림이 발송됩니다.");
        // A new activity is built so the list is fetched again and shows the status the server now
        // holds.
        QuestionActivity reopened = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ViewPager pager2 = reopened.findViewById(R.id.view_pager);
        Host.waitFor(() -> pager2.getAdapter() != null && pager2.getAdapter().getCount() == 2);
        View answered = firstRow(pager2);
        assertEquals("답변완료", ((TextView) answered.findViewById(R.id.reply_status_text_view)).getText().toString());
        answered.findViewById(R.id.expand_button).performClick();
        // The reply text fills in after the row is expanded, so the check waits rather than
        // reading the view at once.
        Host.waitFor(() -> "내일부터 피크 알림이 발송됩니다.".equals(((TextView) answered.findViewById(R.id.reply_content_text_view)).getText().toString()));
        // The body shown in the row begins with company and name lines built from the form fields.
        assertTrue(((TextView) answered.findViewById(R.id.content_text_view)).getText().toString().startsWith("회사/소속 : 솔밭펜션\n이름 : 김철수"));

        // with no server to send to, the sender is told so
        server.stop();
        // All five fields get the same text so validation passes. The only failure left is the
        // stopped server, which produces the communication toast.
        View again = Host.page(pager2, 0);
        for (int id : new int[]{R.id.company_name_edit_text_view, R.id.name_edit_text_view, R.id.email_edit_text_view,
                R.id.title_edit_text_view, R.id.content_edit_text_view}) {
            type(again, id, "가나다");
        }
        again.findViewById(R.id.submit_button).performClick();
        Host.waitFor(() -> "서버와의 통신이 원활하지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The operator answers through the replacement's own call; the app has no screen for it. */
    private void answer(int questionId, String reply) throws Exception {
        // Sends a form-encoded body to the backend's answer endpoint on the loopback port.
        // setDoOutput(true) makes it a POST. For example, id 1 becomes
        // "aqa_id=1&aqa_reply_content=" followed by the reply in percent-encoded UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/answer_qna").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("aqa_id=" + questionId + "&aqa_reply_content=" + java.net.URLEncoder.encode(reply, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request, and 200 confirms the answer was stored.
        assertEquals(200, connection.getResponseCode());
    }

    private static RecyclerView listOf(ViewPager pager) {
        // Page 1 of the pager holds the list of sent questions.
        return Host.page(pager, 1).findViewById(R.id.recycler_view);
    }

    private static View firstRow(ViewPager pager) {
        RecyclerView list = listOf(pager);
        // RecyclerView creates child views only once laid out. Host.layout runs first so that
        // getChildAt(0) has a row to return.
        Host.layout(list);
        return list.getChildAt(0);
    }

    /**
     * Sets text directly on the EditText, so any TextWatcher on the field runs as for typed input.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
