/*
 * Tests for the price prediction tab. setUp registers a neighbour with one room priced 60,000,
 * 80,000 and 100,000, then an owner with a pension. The first test gives the owner two rooms and
 * checks that each room gets a pager page with today's price and charts. The second, with no
 * rooms, expects an alert that leads to room registration. The third switches away from the tab
 * before the server answers, then checks that opening the tab again still shows the alert. Chart
 * markers are read through reflection.
 */
package com.pelvonor.butler_management.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvonor.butler_management.Host;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.MainActivity;
import com.pelvonor.butler_management.activity.RoomInfoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PricePredictionTest {
    private BackendServer server;
    private String token, pensionId;

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
        String neighbour = Host.register(server, "이웃집", "01099998888", "Y");
        String theirs = Host.pension(neighbour, "이웃펜션", 4211031, "강원도 춘천시 신북읍 샘밭로");
        Host.room(neighbour, theirs, "A동", "60000", "80000", "100000");
        token = Host.logIn(server, "김철수", "01012345678");
        pensionId = Host.pension(token, "솔밭펜션", 4211025, "강원도 춘천시 남산면 솔밭길");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachRoomGetsTodaysPriceAndTheChartsAgainstTheNeighbours() throws Exception {
        Host.room(token, pensionId, "101호", "80000", "100000", "120000");
        Host.room(token, pensionId, "102호", "90000", "110000", "130000");
        MainActivity main = Host.home(R.id.nav_price_prediction);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // One page per room, and one dot per page, so two rooms give two of each.
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.layoutDots)).getChildCount());

        View first = Host.page(pager, 0);
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        // Each expected value is 10,000 below the matching one of the three prices given to 101호.
        // That is 90,000 on Fridays, 110,000 on Saturdays, and 70,000 on every other day.
        String expected = today == DayOfWeek.FRIDAY ? "90,000" : today == DayOfWeek.SATURDAY ? "110,000" : "70,000";
        assertEquals("101호", ((TextView) first.findViewById(R.id.room_name_text_view)).getText().toString());
        assertEquals(expected, ((TextView) first.findViewById(R.id.room_price_text_view)).getText().toString());

        BarChart monthly = first.findViewById(R.id.monthly_price_diagnosis_chart);
        // four months from the current one
        assertEquals(4, monthly.getData().getDataSetByIndex(0).getEntryCount());
        // The monthly marker describes the current month's recommended price.
        View marker = marker(monthly);
        assertEquals(LocalDate.now().getMonthValue() + "월 추천가격 : ", ((TextView) marker.findViewById(R.id.cost_desc_text_view)).getText().toString());
        CombinedChart weekly = first.findViewById(R.id.daily_price_diagnosis_chart);
        // The weekly marker shows the current price of 80,000, which is 101호's first price,
        // against 70,000 in its analysis field.
        assertEquals("현재가 : ", ((TextView) marker(weekly).findViewById(R.id.cost_desc_text_view)).getText().toString());
        assertEquals("80,000원", ((TextView) marker(weekly).findViewById(R.id.cost_text_view)).getText().toString());
        assertEquals("70,000원", ((TextView) marker(weekly).findViewById(R.id.analysis_text_view)).getText().toString());
    }

    @Test
    public void withoutRoomsItOffersRoomRegistration() {
        MainActivity main = Host.home(R.id.nav_price_prediction);
        // With no rooms the tab opens an alert. Confirming it starts the room list with
        // FROM_PREDICT set, so the room list can tell it was opened from prediction.
        Dialog dialog = Host.alert();
        assertEquals("객실등록", ((TextView) dialog.findViewById(R.id.sweet_title_text)).getText().toString());
        dialog.findViewById(R.id.sweet_confirm_button).performClick();
        Intent rooms = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomInfoListActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals(true, rooms.getBooleanExtra("FROM_PREDICT", false));
    }

    @Test
    public void repliesAfterTheTabsWereLeftAreDropped() {
        MainActivity main = Host.home(R.id.nav_dash_board);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // The three tab switches run inside a block synchronized on the server object. Anything on
        // the server side that synchronizes on the same object waits until all three have
        // happened.
        synchronized (server) {
            // the server is slow, and the owner moves on before it answers
            tabs.setSelectedItemId(R.id.nav_price_prediction);
            ShadowLooper.idleMainLooper();
            tabs.setSelectedItemId(R.id.nav_operating_expenses);
            ShadowLooper.idleMainLooper();
            tabs.setSelectedItemId(R.id.nav_dash_board);
            ShadowLooper.idleMainLooper();
        }
        // Half a second of wall time lets late replies arrive while the dashboard is showing.
        // Opening prediction again must then still bring up the alert.
        long answered = System.currentTimeMillis() + 500;
        Host.waitFor(() -> System.currentTimeMillis() > answered);
        tabs.setSelectedItemId(R.id.nav_price_prediction);
        Host.alert();
    }

    /** The marker view the chart hands the highlighted entry to (the chart draws it over the bars). */
    private static View marker(Chart<?> chart) throws Exception {
        // Reads the non-public markerView field declared on Chart, so the test can inspect the
        // view the chart last filled for its highlighted entry.
        Field field = Chart.class.getDeclaredField("markerView");
        field.setAccessible(true);
        return (View) field.get(chart);
    }
}
