/*
 * Robolectric tests for screens and widgets that the other suites leave out: the manager and
 * service lists, category adding and reordering, the account book fragments, and the drawing of
 * CutLayout. Each test gets a fresh backend from Host with one logged-in owner who has a
 * registered pension, and the server is stopped afterwards. Fragments are shown by swapping them
 * into MainActivity's container through host. Activities that a click starts are read back from
 * the shadow and then built by hand from the captured intent, because Robolectric records a launch
 * but does not perform it.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;
import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.fragment.AccountBookFragment;
import com.pelvonor.butler_management.fragment.AccountBookSavingFragment;
import com.pelvonor.butler_management.fragment.AccountBookTotalFragment;
import com.pelvonor.butler_management.fragment.CategoryManagementFragment;
import com.pelvonor.butler_management.fragment.CategoryOrderFragment;
import com.pelvonor.butler_management.fragment.ElectricityOrderByCostFragment;
import com.pelvonor.butler_management.fragment.OperatingExpensesFragment;
import com.pelvonor.butler_management.fragment.StatisticsFragment;
import com.pelvonor.butler_management.widget.CutLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
    /**
     * One server per test, started in setUp and stopped in tearDown, so that data written by one
     * test never reaches another.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend has to run before logIn, which takes the server. The pension is registered
        // with the returned token so that screens which need a pension find one.
        server = Host.startBackend();
        String token = Host.logIn(server, "김철수", "01012345678");
        Host.pension(token, "솔밭펜션", 4211025, "강원도 춘천시 남산면 솔밭길");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hosts a fragment in MainActivity's fragment container, as the app hosts its tabs. */
    private View host(MainActivity main, Fragment fragment) {
        // commitNow runs the replace at once, so the fragment's view exists when it is returned.
        // Idling the main looper then runs the work the fragment posted while it was being
        // created.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    @Test
    public void managersAndConnectedServicesAreListed() {
        // setup() drives the activity through create, start and resume, so its lists are already
        // filled when they are read.
        MemberActivity members = Robolectric.buildActivity(MemberActivity.class).setup().get();
        RecyclerView managers = members.findViewById(R.id.recycler_view);
        // The list is laid out first so that its rows exist as child views before getChildAt(0)
        // reads one.
        Host.layout(managers);
        assertEquals(4, managers.getAdapter().getItemCount());
        assertEquals("네이밍1", ((TextView) managers.getChildAt(0).findViewById(R.id.manager_name_text_view)).getText().toString());
        members.findViewById(R.id.add_button).performClick();
        // Robolectric only records the launch. The add screen is built from the intent that the
        // click produced, so it receives the same extras.
        AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class,
                shadowOf(members).getNextStartedActivityForResult().intent).setup().get();
        add.findViewById(R.id.move_to_back_button).performClick();
        // The back button finishes the add screen rather than starting anything else.
        assertTrue(add.isFinishing());

        ServiceActivity services = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        RecyclerView connected = services.findViewById(R.id.recycler_view);
        Host.layout(connected);
        assertEquals(1, connected.getAdapter().getItemCount());
        // Only checks that the single connected-service row shows some text, whatever it is.
        assertTrue(Host.texts(connected.getChildAt(0)).length() > 0);
    }

    @Test
    public void categoriesAreListedAddedAndReordered() {
        MainActivity main = Host.home(R.id.nav_dash_board);
        View management = host(main, new CategoryManagementFragment());
        RecyclerView categories = management.findViewById(R.id.recycler_view);
        assertEquals(3, categories.getAdapter().getItemCount());
        management.findViewById(R.id.add_button).performClick();
        AddCategoryActivity add = Robolectric.buildActivity(AddCategoryActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Saving with no name entered must show the prompt toast. After that an icon is picked
        // from the grid and a name is typed.
        add.findViewById(R.id.save_button).performClick();
        assertEquals("추가하실 카테고리를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        GridView icons = add.findViewById(R.id.grid_view);
        // populateItems makes the grid create its item views, so performItemClick(3) has a fourth
        // cell to click.
        shadowOf(icons).populateItems();
        shadowOf(icons).performItemClick(3);
        ((EditText) add.findViewById(R.id.category_name_edit_text_view)).setText("청소비");
        add.findViewById(R.id.save_button).performClick();
        assertEquals("청소아이콘 저장", ShadowToast.getTextOfLatestToast());

        View order = host(main, new CategoryOrderFragment());
        RecyclerView list = order.findViewById(R.id.recycler_view);
        Host.layout(list);
        // Dragging row 0 down to position 2 shifts rows 1 and 2 up by one, so the old second row
        // ends at position 0 and the dragged row at position 2. The two assertions check exactly
        // that.
        drag(list, 0, 2);
        assertEquals("인건비", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_name_text_view)).getText().toString());
        assertEquals("전력 소비량", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_name_text_view)).getText().toString());
    }

    /** Presses the row's handle and moves the finger down over the rows below, as a user drags. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.drag_handle_image_view);
        // The press lands in the middle of the drag handle, so the row starts a drag there. A
        // press anywhere else on the row would not.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger stops three quarters of the way down the destination row. This carries the
        // dragged row past that row's middle rather than only touching its top edge.
        float target = list.findViewHolderForAdapterPosition(to).itemView.getTop() + row.getHeight() * 0.75f;
        // The finger moves in quarter-row steps. For example, with rows 100 high and the
        // destination row's top at 200, y starts at 50 and the target is 275. That gives ten
        // moves: 50, 75, …, 275.
        for (float at = y; at <= target; at += row.getHeight() / 4f) {
            // Each move is stamped 16 ms after the previous one. The list is laid out after each
            // move so that rows swapped during the drag take their new places before the next
            // move.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time += 16, android.view.MotionEvent.ACTION_MOVE, x, at, 0));
            Host.layout(list);
        }
        // Lifting the finger at the target ends the drag. Idling then runs whatever the drop
        // posted before the rows are read.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 16, android.view.MotionEvent.ACTION_UP, x, target, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAccountBookScreensOpenWithTheirParts() {
        MainActivity main = Host.home(R.id.nav_dash_board);
        // Built in its account_book mode, the screen starts with the header hidden. The header
        // appears only once the toggle's second option is chosen.
        View book = host(main, new OperatingExpensesFragment("account_book"));
        assertEquals(View.GONE, book.findViewById(R.id.account_book_header_layout).getVisibility());
        ToggleSwitch toggle = book.findViewById(R.id.switch_button_2);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, book.findViewById(R.id.account_book_header_layout).getVisibility());
        book.findViewById(R.id.more_layout).performClick();
        // Runs main-looper tasks that are scheduled up to one second ahead. Delayed work started
        // by the click has therefore finished before the expanded state and the collapse label are
        // checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, book.findViewById(R.id.expand_layout).getVisibility());
        assertEquals("접기", ((TextView) book.findViewById(R.id.expandable_layout_title_text_view)).getText().toString());

        View total = host(main, AccountBookTotalFragment.newInstance());
        // Both charts must already hold data once the total fragment's view is made.
        assertTrue(((BarChart) total.findViewById(R.id.my_operating_expense_average_bar_chart)).getData() != null);
        assertTrue(((BarChart) total.findViewById(R.id.effort_transition_bar_chart)).getData() != null);
        total.findViewById(R.id.personnel_layout).performClick();
        assertEquals(PersonnelExpenseUsageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each of these fragments shows only its title, so the whole text of its view, trimmed,
        // equals that title.
        assertEquals("가계부", Host.texts(host(main, new AccountBookFragment())).trim());
        assertEquals("절약", Host.texts(host(main, AccountBookSavingFragment.newInstance())).trim());
        assertEquals("통계", Host.texts(host(main, StatisticsFragment.newInstance())).trim());
        assertEquals("금액순", Host.texts(host(main, ElectricityOrderByCostFragment.newInstance())).trim());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cutLayoutClearsItsBottomRightTriangle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CutLayout cut = new CutLayout(activity);
        View child = new View(activity);
        child.setBackgroundColor(Color.BLUE);
        cut.addView(child);
        int size = 1000;
        cut.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        cut.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cut.draw(new Canvas(bitmap));
        // Points near the top-left and bottom-left corners keep the child's blue. The point 5
        // pixels in from the bottom-right corner is transparent, which is where the layout removes
        // its corner.
        assertEquals(Color.BLUE, bitmap.getPixel(10, 10));
        assertEquals(Color.BLUE, bitmap.getPixel(10, size - 5));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(size - 5, size - 5));
    }
}
