/*
 * Shows one month of electricity use: onCreate picks the month from the YEAR and MONTH intent
 * extras or from the device clock, then getDataAndInitComponent fetches that month with the stored
 * token. On a response whose Code is "Y" it refills the fields and both lists and calls
 * initComponent. initComponent binds the views, writes the forecast and comparison texts, wires
 * the buttons, and builds the bar chart and the one-tab daily peak pager from those lists. Both
 * month buttons share selectDateListener, which steps the year and month strings and fetches
 * again, so each month change rebuilds the whole screen. A loading dialog is shown for each
 * request and closed when the response is handled or the call fails.
 */
package com.pelvonor.butler_management.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterSectionedViewPager;
import com.pelvonor.butler_management.fragment.ElectricityOrderByDateFragment;
import com.pelvonor.butler_management.model.DailyPeak;
import com.pelvonor.butler_management.model.Expenditure;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectronicPowerExpenseUsageActivity extends AppCompatActivity {
    ImageView moveToBackButton, previousMonthButton, nextMonthButton;
    NestedScrollView nestedScrollView;
    TextView electronicPowerUsageUnitTextView, yearTextView, monthTextView, nextDayPredictPowerTextView, nextDayPredictCostTextView,
            differenceTypeTextView, reductionTextView, coachingDescriptionTextView;
    LinearLayoutCompat coachingSecondLineLayout;
    ViewPager viewPager;
    TabLayout tabLayout;
    BarChart myElectricityExpenseBarChart;
    RelativeLayout peakManagementButton;

    /**
     * currentYear and currentMonth are kept as strings, with the month zero-padded to two digits,
     * so they can be concatenated into a yyyymm number for comparisons. The other strings hold the
     * latest response values and are parsed as numbers in initComponent.
     */
    String token, currentYear, currentMonth, nextDayPredictPower, nextDayPredictCost, reduction;
    float chartMin, chartMax;

    /**
     * Both lists are replaced with new instances on every successful response, before
     * initComponent reads them for the chart and the pager.
     */
    ArrayList<Expenditure> monthlyUsageChartData;
    ArrayList<DailyPeak> dailyPeakList;
    AdapterSectionedViewPager adapter;
    APIInterface service;
    SharedPreferenceHelper spHelper;
    LoadingDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_power_usage);
        mLoading = new LoadingDialog(ElectronicPowerExpenseUsageActivity.this);

        // The extras are used only when both are present; if either is missing, both values come
        // from the clock.
        String year = getIntent().getStringExtra("YEAR");
        String month = getIntent().getStringExtra("MONTH");

        if (year != null && month != null) {
            currentYear = year;
            currentMonth = month;
        } else {
            currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so 1 is added: a MONTH of 2 becomes "03" after
            // padding.
            int intCurrentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            currentMonth = String.format(Locale.getDefault(), "%02d", intCurrentMonth);
        }

        getDataAndInitComponent(currentYear, currentMonth);
    }

    /**
     * Handles both month buttons. It first moves the fields one month back or forward, wrapping
     * the year at the ends, and then decides whether to reload.
     */
    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int intCurrentMonth = Integer.parseInt(currentMonth);
            int intCurrentYear = Integer.parseInt(currentYear);

            if (v.getId() == R.id.previous_month_button) {
                int intMonth = Integer.parseInt(currentMonth);
                int intYear = Integer.parseInt(currentYear);

                // Stepping back from "01" gives month "12" and the year minus one; any other month
                // just drops by one, so "10" becomes "09".
                if (intMonth > 1) {
                    int selectedMonth = (intMonth - 1);
                    currentMonth = String.format(Locale.getDefault(), "%02d", selectedMonth);
                } else if (intMonth == 1) {
                    int selectedYear = (intYear - 1);
                    currentMonth="12";
                    currentYear = String.format(Locale.getDefault(), "%02d", selectedYear);
                }

            } else if (v.getId() == R.id.next_month_button) {
                // Stepping forward from "12" gives month "01" and the year plus one; otherwise
                // "09" becomes "10".
                if (intCurrentMonth < 12) {
                    int selectedMonth = (intCurrentMonth + 1);
                    currentMonth = String.format(Locale.getDefault(), "%02d", selectedMonth);
                } else if (intCurrentMonth == 12) {
                    int selectedYear = (intCurrentYear + 1);
                    currentMonth = "01";
                    currentYear = String.format(Locale.getDefault(), "%02d", selectedYear);
                }
            }

            // These locals hide the fields of the same name, so the stepped selection is read
            // through the qualified outer this.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            // Concatenating a four-digit year with a padded month gives a six-digit number that
            // sorts by year, then month, so a plain integer comparison orders the two months.
            String curYearMonth = currentYear + String.format(Locale.getDefault(), "%02d", currentMonth);
            String selectedYearMonth = ElectronicPowerExpenseUsageActivity.this.currentYear + ElectronicPowerExpenseUsageActivity.this.currentMonth;
            // A selection later than the clock's month disables the next button and skips the
            // reload. Anything up to the current month re-enables it, updates the labels and
            // fetches again.
            if (Integer.parseInt(selectedYearMonth) > Integer.parseInt(curYearMonth)) {
                ElectronicPowerExpenseUsageActivity.this.nextMonthButton.setEnabled(false);
            } else {
                ElectronicPowerExpenseUsageActivity.this.nextMonthButton.setEnabled(true);
                ElectronicPowerExpenseUsageActivity.this.yearTextView.setText(ElectronicPowerExpenseUsageActivity.this.currentYear);
                ElectronicPowerExpenseUsageActivity.this.monthTextView.setText(ElectronicPowerExpenseUsageActivity.this.currentMonth);

                getDataAndInitComponent(ElectronicPowerExpenseUsageActivity.this.currentYear, ElectronicPowerExpenseUsageActivity.this.currentMonth);
            }
        }
    };

    /**
     * Runs only from the success callback, after the response fields and lists are set. Every view
     * is looked up again on each call, and every listener is set again.
     */
    private void initComponent(Float chartMax) {
        moveToBackButton = findViewById(R.id.move_to_back_button);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        peakManagementButton = findViewById(R.id.peak_management_button);
        previousMonthButton = findViewById(R.id.previous_month_button);
        nextMonthButton = findViewById(R.id.next_month_button);
        electronicPowerUsageUnitTextView = findViewById(R.id.electronic_power_usage_unit_text_view);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout_1);
        myElectricityExpenseBarChart = findViewById(R.id.my_electricity_expense_bar_chart);
        yearTextView = findViewById(R.id.year_text_view);
        monthTextView = findViewById(R.id.month_text_view);
        nextDayPredictCostTextView = findViewById(R.id.next_day_predict_cost_text_view);
        nextDayPredictPowerTextView = findViewById(R.id.next_day_predict_power_text_view);
        differenceTypeTextView = findViewById(R.id.difference_type_text_view);
        coachingDescriptionTextView = findViewById(R.id.coaching_description_text_view);
        reductionTextView = findViewById(R.id.reduction_text_view);
        coachingSecondLineLayout = findViewById(R.id.coaching_second_line_layout);


        yearTextView.setText(currentYear);
        monthTextView.setText(currentMonth);

//        현재 년,월과 선택중인 날짜 비교하여 같다면 다음날짜 비활성
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String curYearMonth = currentYear + String.format(Locale.getDefault(), "%02d", currentMonth);
        String selectedYearMonth = ElectronicPowerExpenseUsageActivity.this.currentYear + ElectronicPowerExpenseUsageActivity.this.currentMonth;
        // Disables the next button only when the selection equals the clock's month. Re-enabling
        // happens in selectDateListener.
        if (Integer.parseInt(selectedYearMonth) == Integer.parseInt(curYearMonth)) {
            nextMonthButton.setEnabled(false);
        }

        // The cost must be integer text for Integer.parseInt, while the power goes through
        // Float.parseFloat and may have a fraction. The "0" default from the response parsing
        // formats as 0.
        nextDayPredictCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(nextDayPredictCost)));   // 12,345,678
        nextDayPredictPowerTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Float.parseFloat(nextDayPredictPower)));   // 12,345.6 kWh

        // This padded current month has the same form as the month label text, so a plain string
        // equals works in the check below.
        String monthString = String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);

        // The partial-month wording is for the current month of the current year alone.
        if (monthTextView.getText().toString().equals(monthString) && Integer.parseInt(selectedYearMonth) == Integer.parseInt(curYearMonth)) {
            coachingDescriptionTextView.setText("지난달 같은 날짜에 비해");
        } else {
            coachingDescriptionTextView.setText("지난달에 비해");
        }

        coachingSecondLineLayout.setVisibility(View.VISIBLE);
        // A positive reduction gets the first label. A negative one gets the second label and is
        // flipped to its magnitude, so "-1500" is shown as "1,500". Zero replaces the description
        // text and hides the second line.
        int reductionInt = Integer.parseInt(reduction);
        if (reductionInt > 0) {
            differenceTypeTextView.setText("절약");
        } else if (Integer.parseInt(reduction) < 0) {
            differenceTypeTextView.setText("더 지출");
            reductionInt = reductionInt * -1;
        } else {
            coachingDescriptionTextView.setText("지난 달과 동일합니다.");
            coachingSecondLineLayout.setVisibility(View.GONE);
        }
        reductionTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(reductionInt));

        previousMonthButton.setOnClickListener(selectDateListener);
        nextMonthButton.setOnClickListener(selectDateListener);
        // Passes the selected month under the same YEAR and MONTH keys that onCreate reads.
        peakManagementButton.setOnClickListener(v -> {
            Intent intent = new Intent(ElectronicPowerExpenseUsageActivity.this, PeakManagementActivity.class);
            intent.putExtra("YEAR", ElectronicPowerExpenseUsageActivity.this.currentYear);
            intent.putExtra("MONTH", ElectronicPowerExpenseUsageActivity.this.currentMonth);
            startActivity(intent);
        });

        // The chart is built with the chartMax from the same response that filled
        // monthlyUsageChartData.
        initBarChart(chartMax);

        // Stretches the scroll view's child to at least the viewport height.
        nestedScrollView.setFillViewport(true);

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // setTextSize reads this number as sp, so the pixel value of 2 dp is used as the text
        // size.
        electronicPowerUsageUnitTextView.setTextSize(Utils.convertDpToPixel(2));


        moveToBackButton.setOnClickListener(v -> finish());

        String currentDay = String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
        if (monthTextView.getText().toString().equals(currentDay)) {

        }

        // The dialog opened by getDataAndInitComponent is closed only after the screen has been
        // rebuilt.
        if (mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /**
     * A new adapter with one tab is created on each load, and the fragment receives the
     * dailyPeakList built from the latest response.
     */
    private void setupViewPager(ViewPager viewPager) {
        Log.e("setUpViewPager : ", String.valueOf(dailyPeakList.size()) + " ");
        adapter = new AdapterSectionedViewPager(getSupportFragmentManager());
        adapter.addFragment(new ElectricityOrderByDateFragment(dailyPeakList), "날짜순");
        viewPager.setAdapter(adapter);
    }

    /**
     * The parameters hide the fields of the same name, but callers pass the fields, so both agree.
     * The API service and the preference helper are rebuilt on every call, and the token falls
     * back to "" when none is stored.
     */
    private void getDataAndInitComponent(String currentYear, String currentMonth) {
        mLoading.show();
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(ElectronicPowerExpenseUsageActivity.this, "TOKEN", "");

        Call<JsonObject> call = service.doGetElectronicPowerUsageList(token, currentYear, currentMonth);
        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch the views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit returns a null body for non-success HTTP codes, which leads to the
                // final branch that only closes the dialog.
                JsonObject responseObject = response.body();

                // The fields are only replaced when Code is "Y". The old fields stay in place for
                // other responses, which close the loading dialog.
                if (responseObject != null && responseObject.has("Code")) {
                    if (responseObject.get("Code").getAsString().equals("Y")) {
                        Log.e("getDataAndInit : ", currentYear + "년 " + currentMonth + "월 데이터 요청");

                        JsonObject dataObject = responseObject.get("Data").getAsJsonObject();
                        chartMin = Tools.getFloatData(dataObject, "y_chart_min", 0);
                        chartMax = Tools.getFloatData(dataObject, "y_chart_max", 0);
                        nextDayPredictPower = Tools.getStringData(dataObject, "e_forcast_power", "0");
                        nextDayPredictCost = Tools.getStringData(dataObject, "e_forcast_cost", "0");
                        reduction = Tools.getStringData(dataObject, "reduction", "0");

                        JsonArray monthArray = dataObject.get("y_chart_val").getAsJsonArray();
                        int monthArraySize = monthArray.size();
                        monthlyUsageChartData = new ArrayList<>();
                        for (int i = 0; i < monthArraySize; i++) {
                            Expenditure monthlyUsage = new Expenditure();
                            JsonObject monthlyUsageObject = monthArray.get(i).getAsJsonObject();

                            monthlyUsage.year = Tools.getStringData(monthlyUsageObject, "year", "");
                            monthlyUsage.month = Tools.getStringData(monthlyUsageObject, "month", "");
                            // The "power" value is stored in cost, and generateBarData later
                            // parses it with Float.parseFloat, so it needs to be numeric text.
                            monthlyUsage.cost = Tools.getStringData(monthlyUsageObject, "power", "");

                            monthlyUsageChartData.add(monthlyUsage);
                        }

                        JsonArray peakArray = dataObject.get("p_list").getAsJsonArray();
                        int peakArraySize = peakArray.size();
                        dailyPeakList = new ArrayList<>();
                        for (int i = 0; i < peakArraySize; i++) {
                            DailyPeak dailyPeak = new DailyPeak();
                            JsonObject dailyPeakObject = peakArray.get(i).getAsJsonObject();

                            dailyPeak.date = Tools.getStringData(dailyPeakObject, "date", "");
                            // The suffix is appended even when "week" is missing and the default
                            // "" is used.
                            dailyPeak.week = Tools.getStringData(dailyPeakObject, "week", "") + "요일";
                            dailyPeak.peak = Tools.getStringData(dailyPeakObject, "peak", "");

                            dailyPeakList.add(dailyPeak);
                        }
                        // Called only after both lists are rebuilt, because the chart and the
                        // pager read them.
                        initComponent(chartMax);

                    } else {
                        if (mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                    }
                } else if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failure only closes the dialog and logs. Views and data from an earlier load
                // stay on screen, and the call is not retried.
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("doGetElectronicPowerUsageList : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * mMonths must be filled first, because the x-axis formatter below reads it whenever labels
     * are drawn.
     */
    private void initBarChart(Float chartMax) {
        mMonths = new String[12];
        for (int i = 0; i < mMonths.length; i++) {
            mMonths[i] = (i + 1) + "월";
        }
        myElectricityExpenseBarChart.getDescription().setEnabled(false);
        myElectricityExpenseBarChart.setBackgroundColor(Color.TRANSPARENT);
        myElectricityExpenseBarChart.setDrawGridBackground(false);
        myElectricityExpenseBarChart.setDrawBarShadow(true);
        myElectricityExpenseBarChart.setHighlightFullBarEnabled(true);

        YAxis leftAxis = myElectricityExpenseBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = myElectricityExpenseBarChart.getAxisRight();
        rightAxis.setDrawGridLines(false);

        XAxis xAxis = myElectricityExpenseBarChart.getXAxis();
        xAxis.setDrawGridLines(false);

        myElectricityExpenseBarChart.setPinchZoom(false);
        // With touch disabled, the chart takes no taps, drags or zooms, so it is display only.
        myElectricityExpenseBarChart.setTouchEnabled(false);
        myElectricityExpenseBarChart.getLegend().setEnabled(false);

        XAxis chartXAxis = myElectricityExpenseBarChart.getXAxis();
        chartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartXAxis.setTextColor(Color.WHITE);
        chartXAxis.setCenterAxisLabels(false);
        // Padding the x-axis by 0.9 on both sides keeps the first and last bars clear of the chart
        // edges.
        chartXAxis.setSpaceMax(0.9f);
        chartXAxis.setSpaceMin(0.9f);
        chartXAxis.setTextSize(7);
        chartXAxis.setGranularity(1);
        chartXAxis.setLabelCount(mMonths.length);
        chartXAxis.setDrawGridLines(false);
        chartXAxis.setAxisLineColor(Color.TRANSPARENT);
        chartXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The modulo keeps the index inside the twelve labels: x value 13 gives 13 % 12 =
                // 1, which picks mMonths[1], the label built from 2.
                return mMonths[(int) value % mMonths.length];
            }
        });

        YAxis chartYAxis = myElectricityExpenseBarChart.getAxisLeft();
        chartYAxis.setAxisMinimum(0f);
        // The top of the left axis is 10% above the response's y_chart_max, so a max of 500 gives
        // 550. The bars depend on this axis.
        chartYAxis.setAxisMaximum(chartMax * 1.1f);
        chartYAxis.setEnabled(false);

        chartYAxis = myElectricityExpenseBarChart.getAxisRight();
        chartYAxis.setAxisMinimum(0f);
        // Only a minimum is set on the right axis. It is disabled and no data set uses it.
        chartYAxis.setEnabled(false);

        Legend l = myElectricityExpenseBarChart.getLegend();
        l.setEnabled(false);

        // The bars grow upward over 3000 ms once the data set is attached.
        myElectricityExpenseBarChart.animateY(3000, Easing.EasingOption.EaseOutBack);
        myElectricityExpenseBarChart.setData(generateBarData());
        myElectricityExpenseBarChart.invalidate();
    }

    /**
     * One bar per list element, with the list index as x, so the axis labels follow entry order.
     * The year and month fields of each Expenditure are not read here.
     */
    private BarData generateBarData() {
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < monthlyUsageChartData.size(); i++) {
            values.add(new BarEntry(i, Float.parseFloat(monthlyUsageChartData.get(i).cost)));
        }
        BarDataSet set = new BarDataSet(values, "");
        set.setColor(ContextCompat.getColor(this, R.color.bar_chart_value_color));
        set.setDrawValues(false);
        set.setValueTextColor(Color.rgb(60, 220, 78));
        set.setValueTextSize(10f);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setBarShadowColor(Color.WHITE);
        set.setBarBorderColor(Color.WHITE);
        set.setBarBorderWidth(0.6f);
        BarData data = new BarData(set);
        // The bar width is a fraction of one x unit, so 0.6 leaves a 0.4 gap between adjacent
        // bars.
        data.setBarWidth(0.6f); // set custom bar width
        return data;
    }

    /**
     * Holds the twelve month labels. It is rebuilt on each initBarChart call and read by the
     * x-axis formatter.
     */
    private String[] mMonths;

}
