/*
 * Tests room registration and editing, operating-expense entry, the loading dialog when the server
 * is down, and the fields shown for check-in entry and daily room prices. One
 * WritingContentActivity serves every form, chosen by the TYPE extra and, where given, DETAIL_TYPE
 * and CATEGORY. Forms the list opens are built from the intent captured with
 * getNextStartedActivityForResult, and their result is handed back with receiveResult. setUp
 * starts a backend, logs in and registers a pension before each test. Its token and id let the
 * tests read stored values straight from the API.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;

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

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RoomsAndExpensesTest {
    private BackendServer server;
    /**
     * Set in setUp and passed to Host.api() calls that confirm what the forms saved.
     */
    private String token, pensionId;

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
        token = Host.logIn(server, "김철수", "01012345678");
        pensionId = Host.pension(token, "솔밭펜션", 4211025, "강원도 춘천시 남산면 솔밭길");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void roomsAreAddedListedAndRepriced() throws Exception {
        RoomInfoListActivity list = Robolectric.buildActivity(RoomInfoListActivity.class).setup().get();
        // The add button receives its listener only after the list screen finishes loading, so the
        // click waits for it.
        Host.waitFor(() -> list.findViewById(R.id.add_button).hasOnClickListeners());
        list.findViewById(R.id.add_button).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // Building the form from the captured intent gives it exactly the extras the list sent.
        WritingContentActivity form = Robolectric.buildActivity(WritingContentActivity.class, add.intent).setup().get();
        type(form, R.id.room_name_edit_text_view, "101호");
        type(form, R.id.area_size_edit_text_view_1, "10");
        type(form, R.id.area_size_edit_text_view_2, "33");
        type(form, R.id.base_head_count_edit_text_view, "2");
        type(form, R.id.max_head_count_edit_text_view, "4");
        type(form, R.id.expense_input_edit_text_view_1, "80000");
        type(form, R.id.expense_input_edit_text_view_2, "100000");
        form.findViewById(R.id.save_button).performClick();
        // The option field and third price are still empty, so saving is refused with the
        // missing-information toast.
        assertEquals("모든 정보를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.option_edit_text_view, "바베큐");
        type(form, R.id.expense_input_edit_text_view_3, "120000");
        // Price fields reformat typed digits with thousands separators: 120000 is shown as
        // "120,000".
        assertEquals("120,000", text(form, R.id.expense_input_edit_text_view_3));
        form.findViewById(R.id.save_button).performClick();
        Host.alert().findViewById(R.id.sweet_confirm_button).performClick();
        // Confirming the success alert sets RESULT_OK on the form, which the list needs in order
        // to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Handing that result back to the list triggers the reload that brings the new room in.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
        RecyclerView rooms = list.findViewById(R.id.recycler_view);
        Host.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1);
        // Measuring and laying out at an exact 1000 by 2000 makes the RecyclerView bind its rows,
        // so getChildAt(0) is not null.
        rooms.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 1000, 2000);
        View row = rooms.getChildAt(0);
        assertEquals("101호", ((TextView) row.findViewById(R.id.room_name_text_view)).getText().toString());
        row.performClick();
        // A row click starts the edit form only after the room's details arrive, so the test waits
        // for the started intent.
        Host.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        WritingContentActivity edit = Robolectric.buildActivity(WritingContentActivity.class, open.intent).setup().get();
        // The edit form is prefilled from the server, shown by the second price reading "100,000".
        assertEquals("100,000", text(edit, R.id.expense_input_edit_text_view_2));
        edit.findViewById(R.id.expense_input_edit_text_view_1).requestFocus();
        edit.findViewById(R.id.plus_10000_button).performClick();
        // With the first price field focused, the button adds 10,000 to it: 80,000 + 10,000 =
        // 90,000.
        assertEquals("90,000", text(edit, R.id.expense_input_edit_text_view_1));
        edit.findViewById(R.id.save_button).performClick();
        // Saving a form opened from a row updates the room and shows the edit-complete message
        // instead of registering again.
        assertEquals("객실 정보 수정이 완료되었습니다.", ((TextView) Host.alert().findViewById(R.id.sweet_content_text)).getText().toString());
        // Prices are read back for room id "1". r_cost_11 holds the edited first price and
        // r_cost_13 the unchanged third.
        JsonObject prices = Host.api().doGetRoomPriceInfo(token, pensionId, "1").execute().body().getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("90000", prices.get("r_cost_11").getAsString());
        assertEquals("120000", prices.get("r_cost_13").getAsString());
    }

    @Test
    public void anOperatingExpenseIsRecordedWithItsCategory() throws Exception {
        // The operating_expense type shows the amount, expenditure, category and date fields used
        // below.
        WritingContentActivity form = Robolectric.buildActivity(WritingContentActivity.class,
                new Intent().putExtra("TYPE", "operating_expense")).setup().get();
        type(form, R.id.expense_input_edit_text_view_4, "45000");
        type(form, R.id.expenditure_edit_text_view, "3월 전기요금");
        form.findViewById(R.id.save_button).performClick();
        // No category is chosen yet, so the save is refused even though amount and expenditure are
        // filled.
        assertEquals("모든 정보를 입력해주세요.", ShadowToast.getTextOfLatestToast());

        Host.pick(form.findViewById(R.id.category_spinner), "전력");
        form.findViewById(R.id.select_check_in_date_button).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: (2026, 2, 5) is 5 March 2026, displayed as
        // "2026.3.5(목)".
        picker.updateDate(2026, 2, 5);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers the date-set callback that writes the date text.
        ShadowLooper.idleMainLooper();
        assertEquals("2026.3.5(목)", text(form, R.id.selected_check_in_date_text_view));
        form.findViewById(R.id.save_button).performClick();
        Host.alert().findViewById(R.id.sweet_confirm_button).performClick();
        // A successful save clears the amount field for the next entry.
        assertEquals("", text(form, R.id.expense_input_edit_text_view_4));
        // the next expense needs its category chosen again
        ShadowToast.reset();
        type(form, R.id.expense_input_edit_text_view_4, "12000");
        type(form, R.id.expenditure_edit_text_view, "수건");
        form.findViewById(R.id.save_button).performClick();
        assertEquals("모든 정보를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // March 2026 is read back. Calendar index 4 is the fifth day, which holds one
        // electric_power entry of 45000, and the refused 12000 entry adds nothing.
        JsonObject march = Host.api().doGetMonthlyOperationExpense(token, "2026", "3").execute().body().getAsJsonObject("Data");
        JsonObject fifth = march.getAsJsonArray("calendar").get(4).getAsJsonObject();
        assertEquals("electric_power", fifth.getAsJsonArray("category").get(0).getAsJsonObject().get("cmc_category").getAsString());
        assertEquals(45000, fifth.get("cost").getAsLong());
    }

    @Test
    public void withTheServerDownTheRoomListAndBothFormsCloseTheirLoadingDialog() throws Exception {
        // With the server down, every loading path below must still close its dialog.
        Host.serverDown(server);
        Robolectric.buildActivity(RoomInfoListActivity.class).setup();
        Host.loadingCloses();

        WritingContentActivity room = Robolectric.buildActivity(WritingContentActivity.class,
                new Intent().putExtra("TYPE", "register_option").putExtra("DETAIL_TYPE", "add_option")).setup().get();
        // All nine room fields get "10" so validation passes, and the only failure left is the
        // server.
        for (int id : new int[]{R.id.room_name_edit_text_view, R.id.area_size_edit_text_view_1, R.id.area_size_edit_text_view_2,
                R.id.base_head_count_edit_text_view, R.id.max_head_count_edit_text_view, R.id.option_edit_text_view,
                R.id.expense_input_edit_text_view_1, R.id.expense_input_edit_text_view_2, R.id.expense_input_edit_text_view_3}) {
            type(room, id, "10");
        }
        room.findViewById(R.id.save_button).performClick();
        Host.waitFor(() -> "서버와의 통신이 원활하지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        Host.loadingCloses();

        // Cleared so the wait below cannot match the toast left by the room form.
        ShadowToast.reset();
        WritingContentActivity expense = Robolectric.buildActivity(WritingContentActivity.class,
                new Intent().putExtra("TYPE", "operating_expense")).setup().get();
        type(expense, R.id.expense_input_edit_text_view_4, "45000");
        type(expense, R.id.expenditure_edit_text_view, "3월 전기요금");
        Host.pick(expense.findViewById(R.id.category_spinner), "전력");
        expense.findViewById(R.id.save_button).performClick();
        Host.waitFor(() -> "서버와의 통신이 원활하지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        Host.loadingCloses();
    }

    @Test
    public void checkInOutEntryAndDailyRoomPricesShowTheirFields() {
        // The check_in_and_out type shows the check-out section and hides the category section. An
        // empty save is refused.
        WritingContentActivity checkIn = Robolectric.buildActivity(WritingContentActivity.class,
                new Intent().putExtra("TYPE", "check_in_and_out")).setup().get();
        assertEquals("체크인/아웃 내용 입력", text(checkIn, R.id.activity_title_text_view));
        assertEquals("체크인 날짜", text(checkIn, R.id.check_in_layout_title_text_view));
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.check_out_layout).getVisibility());
        assertEquals(View.GONE, checkIn.findViewById(R.id.category_layout).getVisibility());
        checkIn.findViewById(R.id.save_button).performClick();
        assertEquals("모든 정보를 입력해주세요.", ShadowToast.getTextOfLatestToast());

        WritingContentActivity electricity = Robolectric.buildActivity(WritingContentActivity.class,
                new Intent().putExtra("TYPE", "operating_expense").putExtra("CATEGORY", "electricity")).setup().get();
        assertEquals("전기소비량", text(electricity, R.id.category_edit_text_view));

        DailyRoomPriceActivity daily = Robolectric.buildActivity(DailyRoomPriceActivity.class,
                new Intent().putExtra("DATE", "2026년 12월 24일")).setup().get();
        assertEquals("2026년 12월 24일", text(daily, R.id.date_text_view));
        RecyclerView rooms = daily.findViewById(R.id.recycler_view);
        // This count is read straight after setup(), with no wait, so the three rows exist before
        // any server reply.
        assertEquals(3, rooms.getAdapter().getItemCount());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
