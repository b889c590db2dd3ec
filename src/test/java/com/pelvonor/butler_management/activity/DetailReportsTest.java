/*
 * Robolectric tests for the monthly detail screens for labor, supplies, electricity and peaks, run
 * against a backend seeded in setUp with one pension and a fixed set of expenses across this month
 * and last. forMonth builds the launch intent carrying YEAR and a two-digit MONTH, and the
 * assertions are the totals and counts worked out from those seeds. The tests also page between
 * months and wait for each new load, scroll recycler views so that rows get recycled, recreate a
 * screen, and check that every screen closes its loading dialog when the server is down. Host.page
 * and Host.layout reach the views inside pager pages and lay out recycler views so their rows can
 * be read.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BubbleChart;
import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;

import backend.BackendServer;

import static com.pelvonor.butler_management.Host.layout;
import static com.pelvonor.butler_management.Host.page;

@RunWith(RobolectricTestRunner.class)
public class DetailReportsTest {
    private BackendServer server;
    private String token;
    /**
     * Read when the test instance is created, and JUnit makes a new instance for each test, so
     * every test uses the month in which it runs.
     */
    private final YearMonth month = YearMonth.now();

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
        token = Host.logIn(server, "김철수", "01012345678");
        Host.pension(token, "솔밭펜션", 4211025, "강원도 춘천시 남산면 솔밭길");
        // Current-month labor: 30,000 and 20,000 on day 1 and 45,000 on day 2, which makes 95,000
        // before any test adds more. Last month has a single 80,000 labor entry.
        Host.expense(token, "30000", "labor_cost", "청소 인건비", month.atDay(1).toString());
        Host.expense(token, "20000", "labor_cost", "세탁 인건비", month.atDay(1).toString());
        Host.expense(token, "45000", "labor_cost", "정원 관리", month.atDay(2).toString());
        Host.expense(token, "80000", "labor_cost", "지난달 인건비", month.minusMonths(1).atDay(1).toString());
        // One 12,000 supply entry and one 64,000 electricity entry, both on day 1 of the current
        // month.
        Host.expense(token, "12000", "supply", "수건", month.atDay(1).toString());
        Host.expense(token, "64000", "electric_power", "전기요금", month.atDay(1).toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Launch intent for a detail screen, with YEAR as text and MONTH zero-padded to two digits, so
     * March becomes "03".
     */
    private Intent forMonth(Class<?> screen, YearMonth shown) {
        return new Intent().setClassName("com.pelvonor.butler_management", screen.getName())
                .putExtra("YEAR", String.valueOf(shown.getYear())).putExtra("MONTH", String.format("%02d", shown.getMonthValue()));
    }

    @Test
    public void laborCostsShowTheMonthTheYearAndEachDaysEntries() throws Exception {
        // Adds six 10,000 labor entries on days 3 to 8, giving 95,000 + 60,000 = 155,000 over 9
        // entries this month.
        for (int day = 3; day <= 8; day++) Host.expense(token, "10000", "labor_cost", "알바 " + day + "일차", month.atDay(day).toString());
        PersonnelExpenseUsageActivity labor = Robolectric.buildActivity(PersonnelExpenseUsageActivity.class,
                forMonth(PersonnelExpenseUsageActivity.class, month)).setup().get();
        Host.waitFor(() -> "155,000".equals(text(labor, R.id.labor_cost_text_view)));
        assertEquals("9", text(labor, R.id.labor_count_text_view));
        // 155,000 this month against last month's 80,000 is 75,000 more, so the screen shows the
        // spent-more label with 75,000.
        assertEquals("더 지출", text(labor, R.id.difference_type_text_view));
        assertEquals("75,000", text(labor, R.id.reduction_text_view));
        BarChart chart = labor.findViewById(R.id.my_personnel_expense_bar_chart);
        // Bar entries are indexed from January at 0, so the current month sits at month value
        // minus one.
        assertEquals(155000f, chart.getBarData().getDataSetByIndex(0).getEntryForIndex(month.getMonthValue() - 1).getY(), 0.1);

        View byDatePage = page(labor.findViewById(R.id.view_pager), 0);
        assertEquals(View.GONE, byDatePage.findViewById(R.id.no_item_layout).getVisibility());
        RecyclerView byDate = byDatePage.findViewById(R.id.recycler_view);
        layout(byDate);
        // Labor falls on 8 distinct dates, days 1 to 8, so the by-date list has 8 rows.
        assertEquals(8, byDate.getAdapter().getItemCount());
        // The first row is day 1, whose two entries total 30,000 + 20,000 = 50,000.
        assertEquals("50,000", ((TextView) byDate.getChildAt(0).findViewById(R.id.total_expense_text_view)).getText().toString());
        // scrolled down a step at a time, rows rebound to another date show that date's entries alone
        byDate.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // A fixed 1000 by 300 viewport keeps only a few rows attached, so scrolling makes the
        // recycler rebind old rows to new dates.
        byDate.layout(0, 0, 1000, 300);
        for (int step = 0; step < 30; step++) {
            for (int i = 0; i < byDate.getChildCount(); i++) {
                View row = byDate.getChildAt(i);
                // Only position 0, day 1, holds two entries, and every other date holds one, so a
                // recycled row keeping a stale entry fails here.
                int entries = byDate.getChildAdapterPosition(row) == 0 ? 2 : 1;
                assertEquals(entries, ((android.view.ViewGroup) row.findViewById(R.id.lyt_parent)).getChildCount());
            }
            // Thirty steps of 60 pixels scroll 1,800 pixels, enough to pass every row in the
            // 300-pixel viewport.
            byDate.scrollBy(0, 60);
        }
        RecyclerView byCost = page(labor.findViewById(R.id.view_pager), 1).findViewById(R.id.recycler_view);
        layout(byCost);
        // On the by-cost page the first row is also 50,000, because day 1's total is the largest,
        // ahead of day 2's 45,000.
        assertEquals("50,000", ((TextView) byCost.getChildAt(0).findViewById(R.id.total_expense_text_view)).getText().toString());
    }

    @Test
    public void suppliesShowEachMonthWithItsCoachingAndAnEmptyMonthShowsTheEmptyState() throws Exception {
        // A 50,000 supply entry on the last day of last month.
        Host.expense(token, "50000", "supply", "침구", month.minusMonths(1).atEndOfMonth().toString());
        // The screen opens two months back, where no supplies are seeded.
        SuppliesExpenseUsageActivity supplies = Robolectric.buildActivity(SuppliesExpenseUsageActivity.class,
                forMonth(SuppliesExpenseUsageActivity.class, month.minusMonths(2))).setup().get();
        Host.waitFor(() -> "0".equals(text(supplies, R.id.supplies_cost_text_view)));
        View empty = page(supplies.findViewById(R.id.view_pager), 0).findViewById(R.id.no_item_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // In a month with no entries the coaching second line is hidden.
        assertEquals(View.GONE, supplies.findViewById(R.id.coaching_second_line_layout).getVisibility());

        // a month that differs from the last shows the coaching line again
        supplies.findViewById(R.id.next_month_button).performClick();
        // Last month's 50,000 against two months back at 0 brings back the coaching line with the
        // spent-more label.
        Host.waitFor(() -> "50,000".equals(text(supplies, R.id.supplies_cost_text_view)));
        assertEquals(View.VISIBLE, supplies.findViewById(R.id.coaching_second_line_layout).getVisibility());
        assertEquals("더 지출", text(supplies, R.id.difference_type_text_view));

        supplies.findViewById(R.id.next_month_button).performClick();
        // The current month holds only the 12,000 towel entry, so the count is "1".
        Host.waitFor(() -> "12,000".equals(text(supplies, R.id.supplies_cost_text_view)));
        assertEquals("1", text(supplies, R.id.supplies_count_text_view));
        // the current month is set against last month up to the same day, so a later entry does not count
        boolean lastEntryIsLater = LocalDate.now().getDayOfMonth() < month.minusMonths(1).lengthOfMonth();
        assertEquals(lastEntryIsLater ? "더 지출" : "절약", text(supplies, R.id.difference_type_text_view));
    }

    @Test
    public void electricityShowsTheYearsUsageTheForecastAndTheDailyPeaks() {
        ActivityController<ElectronicPowerExpenseUsageActivity> screen = Robolectric.buildActivity(ElectronicPowerExpenseUsageActivity.class,
                forMonth(ElectronicPowerExpenseUsageActivity.class, month)).setup();
        ElectronicPowerExpenseUsageActivity power = screen.get();
        // The next-day prediction is filled asynchronously, so an empty text means it has not
        // loaded yet.
        Host.waitFor(() -> !text(power, R.id.next_day_predict_power_text_view).isEmpty());
        assertTrue(Double.parseDouble(text(power, R.id.next_day_predict_power_text_view)) > 0);
        // Commas are stripped before parsing because the cost is shown with thousands separators.
        assertTrue(Integer.parseInt(text(power, R.id.next_day_predict_cost_text_view).replace(",", "")) > 0);
        RecyclerView peaks = page(power.findViewById(R.id.view_pager), 0).findViewById(R.id.recycler_view);
        // The daily-peak list has one row for each day of the month so far.
        assertEquals(LocalDate.now().getDayOfMonth(), peaks.getAdapter().getItemCount());
        power.findViewById(R.id.peak_management_button).performClick();
        Intent peak = shadowOf(power).getNextStartedActivity();
        assertEquals(PeakManagementActivity.class.getName(), peak.getComponent().getClassName());
        // The peak screen is started with the same two-digit MONTH it was shown.
        assertEquals(String.format("%02d", month.getMonthValue()), peak.getStringExtra("MONTH"));

        // made again, as on rotation, the screen keeps its daily peaks
        screen.recreate();
        // recreate replaces the activity, so screen.get() must be called again rather than reusing
        // the old instance.
        Host.waitFor(() -> !text(screen.get(), R.id.next_day_predict_power_text_view).isEmpty());
        RecyclerView restored = page(screen.get().findViewById(R.id.view_pager), 0).findViewById(R.id.recycler_view);
        assertEquals(LocalDate.now().getDayOfMonth(), restored.getAdapter().getItemCount());
    }

    @Test
    public void withTheServerDownEachDetailScreenClosesItsLoadingDialog() throws Exception {
        Host.serverDown(server);
        for (Class<?> screen : new Class<?>[]{ElectronicPowerExpenseUsageActivity.class, PersonnelExpenseUsageActivity.class,
                SuppliesExpenseUsageActivity.class, GroupComparisonActivity.class, PeakManagementActivity.class}) {
            // asSubclass narrows the Class to one that buildActivity accepts, and each screen gets
            // a current-month intent so it reaches its load.
            Robolectric.buildActivity(screen.asSubclass(Activity.class), forMonth(screen, month)).setup();
            Host.loadingCloses();
        }
        // After every failed load the latest toast is the generic error message.
        assertEquals("오류가 발생했습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void peakManagementShowsTheYearsAndTodaysPeak() {
        PeakManagementActivity peak = Robolectric.buildActivity(PeakManagementActivity.class,
                forMonth(PeakManagementActivity.class, month)).setup().get();
        Host.waitFor(() -> !text(peak, R.id.todays_peak_text_view).isEmpty());
        // This year's peak is never lower than today's peak.
        assertTrue(Double.parseDouble(text(peak, R.id.years_peak_text_view).replace(",", ""))
                >= Double.parseDouble(text(peak, R.id.todays_peak_text_view).replace(",", "")));
        ViewPager tabs = peak.findViewById(R.id.view_pager);
        assertEquals(2, tabs.getAdapter().getCount());
        BubbleChart monthly = page(tabs, 0).findViewById(R.id.bubble_chart);
        assertTrue(monthly.getData().getYMax() > 0);
        // the yearly chart has a slot for each of the three years and an empty one at either end
        assertEquals(5, ((BubbleChart) page(tabs, 1).findViewById(R.id.bubble_chart)).getData().getDataSetByIndex(0).getEntryCount());

        // back to the current month after a month before it, the screen's next arrow (not a page's) is off
        PagerAdapter current = tabs.getAdapter();
        peak.findViewById(R.id.previous_month_button).performClick();
        // Each month's load installs a new adapter, so a changed adapter reference shows that the
        // previous month has loaded.
        Host.waitFor(() -> tabs.getAdapter() != current);
        PagerAdapter previous = tabs.getAdapter();
        peak.findViewById(R.id.next_month_button).performClick();
        // This waits the same way for the return to the current month to finish loading.
        Host.waitFor(() -> tabs.getAdapter() != previous);
        View next = peak.findViewById(R.id.next_month_button);
        // Walking up the parents checks that the arrow found belongs to the screen and not to a
        // pager page.
        for (ViewParent parent = next.getParent(); parent != null; parent = parent.getParent()) assertNotSame(tabs, parent);
        // No month after the current one may be chosen, so the screen's next arrow is disabled.
        assertFalse(next.isEnabled());

        // Without YEAR and MONTH extras the screen refuses with the wrong-date toast.
        Robolectric.buildActivity(PeakManagementActivity.class).setup();
        assertEquals("날짜가 잘못 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a view's text, and throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
