/*
 * Checks the dashboard tab and the group comparison screen against a backend that holds two
 * owners. Before the owner under test logs in, setUp registers a neighbour with a pension and two
 * expenses this month. The owner then gets expenses this month, in each of the two months before
 * it, and in June of last year. The first test reads the monthly totals, the neighbour chart, the
 * yearly line chart and the navigation buttons. The second opens the comparison through the
 * toggle, checks its figures, and feeds the result back to MainActivity.
 */
package com.pelvonor.butler_management.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;
import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.GroupComparisonActivity;
import com.pelvonor.butler_management.activity.MainActivity;
import com.pelvonor.butler_management.activity.PersonnelExpenseUsageActivity;
import com.pelvonor.butler_management.activity.QuestionActivity;
import com.pelvonor.butler_management.activity.SuppliesExpenseUsageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.YearMonth;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private BackendServer server;
    /**
     * Taken once per test instance, so the dates written in setUp and the months the assertions
     * expect are the same month.
     */
    private final YearMonth month = YearMonth.now();

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
        // The neighbour's data gives the comparison something to compare with. This month the
        // neighbour has 40,000 in labour and 30,000 in supplies, 70,000 in all.
        String neighbour = Host.register(server, "이웃집", "01099998888", "Y");
        Host.pension(neighbour, "이웃펜션", 4211031, "강원도 춘천시 신북읍 샘밭로");
        Host.expense(neighbour, "40000", "labor_cost", "청소", month.atDay(1).toString());
        Host.expense(neighbour, "30000", "supply", "비누", month.atDay(1).toString());
        String token = Host.logIn(server, "김철수", "01012345678");
        Host.pension(token, "솔밭펜션", 4211025, "강원도 춘천시 남산면 솔밭길");
        // This month the owner has 50,000 in labour and 10,000 in supplies, 60,000 in all. The
        // entries for one month back and two months back are 25,000 and 35,000.
        Host.expense(token, "50000", "labor_cost", "청소", month.atDay(1).toString());
        Host.expense(token, "10000", "supply", "수건", month.atDay(1).toString());
        Host.expense(token, "25000", "labor_cost", "지난달 청소", month.minusMonths(1).atDay(5).toString());
        Host.expense(token, "35000", "labor_cost", "두달 전 청소", month.minusMonths(2).atDay(5).toString());
        // June 15 of last year, so last year's line chart must show 77,000 at entry index 5,
        // counting January as 0.
        Host.expense(token, "77000", "electric_power", "작년 전기", (month.getYear() - 1) + "-06-15");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDashboardComparesMonthsCategoriesNeighboursAndYears() {
        MainActivity main = Host.home(R.id.nav_dash_board);
        // Figures arrive asynchronously from the server, so the test polls for them. 60,000 is
        // this month's 50,000 plus 10,000. 25,000 is last month's single entry.
        Host.waitFor(() -> "60,000".equals(text(main, R.id.this_month_expense_text_view)));
        Host.waitFor(() -> "25,000".equals(text(main, R.id.previous_month_expenditure_text_view)));
        assertEquals("10,000", text(main, R.id.coaching_cost_text_view));
        assertEquals("절약", text(main, R.id.difference_type_text_view));
        BarChart mine = main.findViewById(R.id.my_operating_expense_chart);
        BarChart theirs = main.findViewById(R.id.neighbor_operating_expense_chart);
        Host.waitFor(() -> mine.getData() != null && theirs.getData() != null);
        // First bars: the owner's 60,000 against the neighbour's 40,000 plus 30,000, which is
        // 70,000.
        assertEquals(60000f, mine.getBarData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.1);
        assertEquals(70000f, theirs.getBarData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.1);

        // Picks last year in the spinner by its label. The line chart then reloads, which is why
        // the next check polls.
        Host.pick(main.findViewById(R.id.nice_spinner), (month.getYear() - 1) + "년 지출현황");
        LineChart year = main.findViewById(R.id.expenditure_status_line_chart);
        Host.waitFor(() -> year.getData() != null && year.getData().getDataSetByIndex(0).getEntryForIndex(5).getY() == 77000f);

        main.findViewById(R.id.theme_labor_expense_layout).performClick();
        assertEquals(PersonnelExpenseUsageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.app_question_button).performClick();
        assertEquals(QuestionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.app_review_button).performClick();
        // The review button opens the store page for the app's own package.
        assertEquals("market://details?id=com.pelvonor.butler_management", shadowOf(main).getNextStartedActivity().getDataString());
        // The this-month button moves the bottom navigation to the operating expenses tab.
        main.findViewById(R.id.this_month_expense_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_operating_expenses, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void theGroupComparisonShowsMyCostsAgainstTheNeighboursAndResetsTheToggle() {
        MainActivity main = Host.home(R.id.nav_dash_board);
        ToggleSwitch toggle = main.findViewById(R.id.switch_button_1);
        // Choosing the toggle's second option starts GroupComparisonActivity for a result. It does
        // not switch content in place.
        toggle.getChildAt(1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GroupComparisonActivity.class.getName(), opened.intent.getComponent().getClassName());

        GroupComparisonActivity comparison = Robolectric.buildActivity(GroupComparisonActivity.class, opened.intent).setup().get();
        // Labour is compared as 50,000 for the owner against 40,000 for the neighbour, and the
        // owner's supplies are 10,000. Neither owner has an electricity cost this month, and that
        // arrow is hidden.
        Host.waitFor(() -> "40,000".equals(text(comparison, R.id.neighbor_labor_cost_text_view)));
        assertEquals("50,000", text(comparison, R.id.my_labor_cost_text_view));
        assertEquals("10,000", text(comparison, R.id.my_supply_cost_text_view));
        assertEquals(View.INVISIBLE, comparison.findViewById(R.id.electric_cost_arrow).getVisibility());
        assertTrue(((ImageView) comparison.findViewById(R.id.labor_cost_arrow)).getColorFilter() != null);
        comparison.findViewById(R.id.supplies_row).performClick();
        assertEquals(SuppliesExpenseUsageActivity.class.getName(), shadowOf(comparison).getNextStartedActivity().getComponent().getClassName());
        // Going back from the comparison finishes it with RESULT_OK.
        comparison.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(comparison).getResultCode());

        // Robolectric does not deliver the result itself, so it is passed to MainActivity by hand.
        // White text on the first option is what this test takes as the toggle being reset.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(Color.WHITE, ((TextView) toggle.getChildAt(0)).getCurrentTextColor());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
