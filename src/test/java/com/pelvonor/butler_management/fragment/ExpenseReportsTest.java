/*
 * Tests for the operating expenses tab against an owner with four expenses this month and one last
 * month. This month's expenses are 50,000 in electricity, 30,000 and 20,000 in labour, and 12,000
 * in supplies, 112,000 in all. The first test walks the calendar, its cell recycling, the by-date
 * and by-cost pages, the tooltip and the step back a month. Later tests cover the category
 * breakdown, recreating MainActivity, and each tab closing its loading dialog once the server is
 * stopped or down. Values are polled with Host.waitFor, because the screens load from the server
 * asynchronously.
 */
package com.pelvonor.butler_management.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;
import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.MainActivity;
import com.pelvonor.butler_management.activity.WritingAccountBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.YearMonth;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ExpenseReportsTest {
    private BackendServer server;
    private String token;
    /**
     * Shared by setUp and the assertions, so expense dates and the expected month, day tags and
     * YEAR extra all agree.
     */
    private final YearMonth month = YearMonth.now();

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
        token = Host.logIn(server, "김철수", "01012345678");
        Host.pension(token, "솔밭펜션", 4211025, "강원도 춘천시 남산면 솔밭길");
        // Two entries fall on day 1, 50,000 and 30,000, which is 80,000. The other two fall on day
        // 2, 20,000 and 12,000, which is 32,000.
        Host.expense(token, "50000", "electric_power", "전기요금", month.atDay(1).toString());
        Host.expense(token, "30000", "labor_cost", "청소 인건비", month.atDay(1).toString());
        Host.expense(token, "20000", "labor_cost", "세탁 인건비", month.atDay(2).toString());
        Host.expense(token, "12000", "supply", "수건", month.atDay(2).toString());
        Host.expense(token, "90000", "labor_cost", "지난달 인건비", month.minusMonths(1).atDay(10).toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMonthsOperatingExpensesShowInTheCalendarAndLists() {
        MainActivity main = Host.home(R.id.nav_operating_expenses);
        Host.waitFor(() -> "4".equals(text(main, R.id.total_count_text_view)));
        assertEquals("112,000", text(main, R.id.total_cost_text_view));
        // The current month is the newest one, so the next-month button starts disabled.
        assertFalse(main.findViewById(R.id.next_month_button).isEnabled());

        GridView calendar = main.findViewById(R.id.calendar);
        shadowOf(calendar).populateItems();
        int first = -1;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            Object tag = calendar.getChildAt(i).findViewById(R.id.calendar_day_grid_cell).getTag();
            // A cell's tag is day-month-year without zero padding. The loop keeps the index of the
            // cell tagged as the 1st of this month.
            if (("1-" + month.getMonthValue() + "-" + month.getYear()).equals(tag)) first = i;
        }
        View firstDay = calendar.getChildAt(first);
        assertEquals("80,000", ((TextView) firstDay.findViewById(R.id.expense_text_view)).getText().toString());
        firstDay.findViewById(R.id.calendar_day_grid_cell).performClick();
        Intent day = shadowOf(main).getNextStartedActivity();
        assertEquals(WritingAccountBookActivity.class.getName(), day.getComponent().getClassName());
        // The day screen is given that day's total, 50,000 plus 30,000, in TOT_COST. It then lists
        // the day's two entries.
        assertEquals(80000, day.getIntExtra("TOT_COST", 0));
        WritingAccountBookActivity summary = Robolectric.buildActivity(WritingAccountBookActivity.class, day).setup().get();
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) summary.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // a cell the grid hands back for another day shows that day's figures in that day's colours
        ListAdapter cells = calendar.getAdapter();
        // Records the last Sunday cell, whose day number is red. It also records the last cell
        // whose expense area is not visible, and the last non-red cell that shows an expense.
        int empty = -1, sunday = -1, spent = -1;
        for (int i = 0; i < cells.getCount(); i++) {
            View cell = cells.getView(i, null, calendar);
            boolean red = ((TextView) cell.findViewById(R.id.day_tv)).getCurrentTextColor() == Color.RED;
            if (red) sunday = i;
            if (cell.findViewById(R.id.expense_cost_layout).getVisibility() != View.VISIBLE) empty = i;
            else if (!red) spent = i;
        }
        // Hands getView a view made for an empty day as the view to reuse. The adapter must make
        // the expense area visible again for a day that has spending.
        View reused = cells.getView(spent, cells.getView(empty, null, calendar), calendar);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.expense_cost_layout).getVisibility());
        // A view reused from a Sunday cell must show the amount and its unit in the same colour.
        reused = cells.getView(spent, cells.getView(sunday, null, calendar), calendar);
        assertEquals(((TextView) reused.findViewById(R.id.expense_cost_unit_text_view)).getCurrentTextColor(),
                ((TextView) reused.findViewById(R.id.expense_text_view)).getCurrentTextColor());

        // the calendar's view made again holds one cell a day, as before
        int days = cells.getCount();
        CalendarFragment month = calendarIn(main.getSupportFragmentManager());
        // Detaching and then attaching the fragment destroys its view and makes it again. The
        // rebuilt grid must have the same number of cells as before.
        month.getParentFragmentManager().beginTransaction().detach(month).commitNow();
        month.getParentFragmentManager().beginTransaction().attach(month).commitNow();
        assertEquals(days, ((GridView) month.getView().findViewById(R.id.calendar)).getAdapter().getCount());

        ViewPager pager = main.findViewById(R.id.view_pager);
        // The by-date page holds one row per date with spending: day 1 and day 2.
        RecyclerView byDate = Host.page(pager, 1).findViewById(R.id.recycler_view);
        assertEquals(2, byDate.getAdapter().getItemCount());
        RecyclerView byCost = Host.page(pager, 2).findViewById(R.id.recycler_view);
        Host.layout(byCost);
        // The by-cost page puts the 80,000 day first, with its two entries nested under it.
        assertEquals("80,000", ((TextView) byCost.getChildAt(0).findViewById(R.id.total_expense_text_view)).getText().toString());
        assertEquals(2, ((ViewGroup) byCost.getChildAt(0).findViewById(R.id.lyt_parent)).getChildCount());

        main.findViewById(R.id.tool_tip_layout_2).performClick();
        View tooltip = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // The view's description is passed as the failure message, so a failing check shows what
        // the popup held.
        assertTrue(tooltip.toString(), Host.texts(tooltip).contains(main.getString(R.string.operation_fragment_tooltip_2)));

        // Last month has one 90,000 entry. Once a month back is shown, the next-month button is
        // enabled again.
        main.findViewById(R.id.previous_month_button).performClick();
        Host.waitFor(() -> "1".equals(text(main, R.id.total_count_text_view)));
        assertEquals("90,000", text(main, R.id.total_cost_text_view));
        assertTrue(main.findViewById(R.id.next_month_button).isEnabled());
    }

    @Test
    public void theCategoryBreakdownShowsEachCategorysShareAndOpensItsDetail() {
        MainActivity main = Host.home(R.id.nav_operating_expenses);
        ToggleSwitch toggle = main.findViewById(R.id.switch_button_1);
        // The toggle's second option shows the breakdown by category.
        toggle.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // Labour is two entries, 30,000 and 20,000, which is 50,000. 50,000 of 112,000 is 44.6%,
        // shown as 45%. Supplies are 12,000 of 112,000, 10.7%, shown as 11%.
        Host.waitFor(() -> "2".equals(text(main, R.id.number_of_personnel_expense_text_view)));
        assertEquals("50,000", text(main, R.id.personnel_expense_price_text_view));
        assertEquals("45%", text(main, R.id.personnel_progress_text_view));
        assertEquals("11%", text(main, R.id.supplies_progress_text_view));
        assertEquals("112,000", text(main, R.id.total_cost_text_view));
        main.findViewById(R.id.supplies_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(com.pelvonor.butler_management.activity.SuppliesExpenseUsageActivity.class.getName(), detail.getComponent().getClassName());
        // The year reaches the detail screen as a string extra.
        assertEquals(String.valueOf(month.getYear()), detail.getStringExtra("YEAR"));
    }

    @Test
    public void theOperatingTabComesBackWhenTheScreenIsMadeAgain() {
        // The controller is kept so that the same activity can be recreated below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashBoardFragment);
        ((BottomNavigationView) screen.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_operating_expenses);
        // The tab's views may not exist yet when polling starts, so the lookup is checked for null
        // first.
        Host.waitFor(() -> screen.get().findViewById(R.id.total_count_text_view) != null && "4".equals(text(screen.get(), R.id.total_count_text_view)));
        // After recreating, the container must hold DashBoardFragment again.
        screen.recreate();
        Host.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashBoardFragment);
    }

    @Test
    public void withTheServerGoneOrDownEachTabClosesItsLoadingDialog() throws Exception {
        MainActivity main = Host.home(R.id.nav_operating_expenses);
        Host.loadingCloses();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // With the server stopped, opening the dashboard must still close its loading dialog.
        server.stop();
        tabs.setSelectedItemId(R.id.nav_dash_board);
        Host.loadingCloses();

        // Each further tab switch and the toggle then run against the state Host.serverDown sets.
        // Each one must close its loading dialog as well.
        Host.serverDown(server);
        tabs.setSelectedItemId(R.id.nav_operating_expenses);
        Host.loadingCloses();
        ((ToggleSwitch) main.findViewById(R.id.switch_button_1)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Host.loadingCloses();
        tabs.setSelectedItemId(R.id.nav_dash_board);
        Host.loadingCloses();
    }

    /**
     * Searches depth first through each fragment's child fragments. It returns the first
     * CalendarFragment found, or null if there is none.
     */
    private static CalendarFragment calendarIn(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof CalendarFragment) return (CalendarFragment) fragment;
            CalendarFragment inner = calendarIn(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
