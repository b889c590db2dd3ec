/*
 * Shows one month of labor-cost usage. It fetches that month's data from the server and parses it
 * into monthly chart points and per-day cost entries, then fills the summary texts, a bar chart
 * and two list tabs. onCreate picks the starting month and calls getDataAndInitComponent, whose
 * asynchronous callback fills the shared fields (totals, reduction, lists) and only then calls
 * initComponent, which reads them. The two month buttons move currentYear and currentMonth and
 * repeat the fetch. A loading dialog is shown for each request and dismissed in each branch of the
 * callback.
 */
package com.pelvonor.butler_management.activity;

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
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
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
import com.pelvonor.butler_management.fragment.PersonnelExpenseOrderByCostFragment;
import com.pelvonor.butler_management.fragment.PersonnelExpenseOrderByDateFragment;
import com.pelvonor.butler_management.model.Cost;
import com.pelvonor.butler_management.model.DailyCost;
import com.pelvonor.butler_management.model.Expenditure;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonnelExpenseUsageActivity extends AppCompatActivity {
    /**
     * Shared by both month buttons; the view id picks the direction. The month wraps at the year
     * boundary: "01" going back becomes "12" with the year reduced by one, and "12" going forward
     * becomes "01" with the year raised by one. Months stay two-digit so that year plus month
     * concatenates to a yyyymm number that compares in calendar order.
     */
    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Parsed before any change, so the next-month branch works from the values that were
            // shown; the previous-month branch parses the same strings again into tempM and tempY.
            int month = Integer.parseInt(currentMonth);
            int year = Integer.parseInt(currentYear);

            if (view.getId() == R.id.previous_month_button) {
                int tempM = Integer.parseInt(currentMonth);
                int tempY = Integer.parseInt(currentYear);

                if (tempM > 1) {
                    currentMonth = String.format(Locale.getDefault(), "%02d", (tempM - 1));
                } else if (tempM == 1) {
                    currentMonth = "12";
                    // "%02d" leaves a four-digit year unchanged; the padding only affects values
                    // below 10.
                    currentYear = String.format(Locale.getDefault(), "%02d", (tempY - 1));
                }
            } else if (view.getId() == R.id.next_month_button) {
                if (month < 12) {
                    currentMonth = String.format(Locale.getDefault(), "%02d", (month + 1));
                } else if (month == 12) {
                    currentMonth = "01";
                    currentYear = String.format(Locale.getDefault(), "%02d", (year + 1));
                }
            }

            // Builds today's yyyymm. Calendar.MONTH is zero-based, so 2 becomes "03", and year Y
            // gives the number Y*100+3.
            String tempDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) +
                    String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
            int temp = Integer.parseInt(currentYear + currentMonth);

            // A target after the current month refreshes nothing and only disables the next
            // button; otherwise the labels are updated and the month is fetched again.
            if (temp > Integer.parseInt(tempDate)) {
                nextMonthButton.setEnabled(false);
            } else {
                nextMonthButton.setEnabled(true);
                yearTextView.setText(currentYear);
                monthTextView.setText(currentMonth);
                // On success this runs initComponent again, which rebinds the views and listeners
                // and builds a new pager adapter from the freshly parsed lists.
                getDataAndInitComponent(currentYear, currentMonth);
            }
        }
    };
    ImageView moveToBackButton;
    RelativeLayout peakManagementButton;
    ImageView previousMonthButton;
    ImageView nextMonthButton;
    TextView personnelExpenseUsageUnitTextView;
    TextView yearTextView;
    TextView monthTextView;
    TextView laborCountTextView;
    TextView laborCostTextView;
    TextView reductionTextView;
    TextView differenceTypeTextView;
    LinearLayoutCompat coachingSecondLineLayout;
    TextView coachingDescriptionTextView;
    NestedScrollView nestedScrollView;
    ViewPager viewPager;
    TabLayout tabLayout;
    BarChart myPersonnelExpenseBarChart;
    LoadingDialog mLoading;
    /**
     * Twelve month labels indexed 0 to 11, built in initBarChart and read by the x-axis formatter.
     */
    private String[] mMonths;
    SharedPreferenceHelper spHelper;
    APIInterface service;
    /**
     * Days in server order; used by the date-order tab.
     */
    ArrayList<DailyCost> dailyCostList;
    /**
     * Copy of the days sorted by cost, highest first; used by the cost-order tab.
     */
    ArrayList<DailyCost> dailyCostOrderByCostList;
    ArrayList<Expenditure> monthlyUsageChartData;
    ArrayList<Cost> costList;
    /**
     * Scratch list used for the sort, so that dailyCostList keeps its server order.
     */
    ArrayList<DailyCost> tempArrayList;
    String token;
    /**
     * Year and two-digit month of the shown period, also concatenated into yyyymm for comparisons
     * with today.
     */
    String currentYear;
    String currentMonth;
    /**
     * Server value kept as a string; initComponent parses it, and its sign picks the difference
     * label.
     */
    String reduction;
    int laborCostTotal;
    int laborCountTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_expense_usage);

        mLoading = new LoadingDialog(this);

        // If either extra is missing, both fall back to today. Extras are used as given, so the
        // month must be two digits for the yyyymm comparisons to line up.
        String getYear = getIntent().getStringExtra("YEAR");
        String getMonth = getIntent().getStringExtra("MONTH");

        if (getYear == null || getMonth == null) {
            currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            int intTempMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1);
            currentMonth = String.format(Locale.getDefault(), "%02d", intTempMonth);
        } else {
            currentYear = getYear;
            currentMonth = getMonth;
        }

        getDataAndInitComponent(currentYear, currentMonth);
    }

    /**
     * Reads fields that the response callback has just filled, so it is called only from
     * onResponse after parsing. It binds the views, sets the totals, the comparison text, the
     * chart and the tabs, and finally ends the loading dialog.
     */
    private void initComponent(Float yChartMax) {
        moveToBackButton = findViewById(R.id.move_to_back_button);
        nestedScrollView = findViewById(R.id.nested_scroll_view);

        peakManagementButton = findViewById(R.id.peak_management_button);
        previousMonthButton = findViewById(R.id.previous_month_button);
        nextMonthButton = findViewById(R.id.next_month_button);
        personnelExpenseUsageUnitTextView = findViewById(R.id.personnel_expense_usage_unit_text_view);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout_1);
        myPersonnelExpenseBarChart = findViewById(R.id.my_personnel_expense_bar_chart);

        yearTextView = findViewById(R.id.year_text_view);
        monthTextView = findViewById(R.id.month_text_view);

        laborCountTextView = findViewById(R.id.labor_count_text_view);
        laborCostTextView = findViewById(R.id.labor_cost_text_view);
        reductionTextView = findViewById(R.id.reduction_text_view);
        differenceTypeTextView = findViewById(R.id.difference_type_text_view);
        coachingSecondLineLayout = findViewById(R.id.coaching_second_line_layout);
        coachingDescriptionTextView = findViewById(R.id.coaching_description_text_view);

        previousMonthButton.setOnClickListener(selectDateListener);
        nextMonthButton.setOnClickListener(selectDateListener);

        yearTextView.setText(currentYear);
        monthTextView.setText(currentMonth);

        String tempDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) +
                String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
        int temp = Integer.parseInt(currentYear + currentMonth);

        // Viewing the current month disables moving forward; the listener enables the button again
        // when the month changes.
        if (temp == Integer.parseInt(tempDate)) {
            nextMonthButton.setEnabled(false);
        }

        // Korean number grouping, e.g. 1234567 is shown as "1,234,567".
        laborCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(laborCostTotal));
        laborCountTextView.setText(String.valueOf(laborCountTotal));

        // The current month of the current year is compared against the same day of last month.
        if (monthTextView.getText().toString().equals(String.format(Locale.getDefault(), "%02d", (Calendar.getInstance().get(Calendar.MONTH) + 1)))
                && temp == Integer.parseInt(tempDate)) {
            coachingDescriptionTextView.setText("지난달 같은 날짜에 비해");
        } else {
            coachingDescriptionTextView.setText("지난달에 비해");
        }

         // Made visible first because an earlier load with zero difference may have hidden it; the
         // zero branch below replaces the description and hides it again.
         coachingSecondLineLayout.setVisibility(View.VISIBLE);
         // The sign picks the label, and a negative value is shown by its size. For example,
         // "-1500" becomes 1500 and is shown as "1,500" with the second label, while "0" shows 0
         // with the second line hidden.
         int intReduction = Integer.parseInt(reduction);
         if (intReduction > 0) {
            differenceTypeTextView.setText("절약");
        } else if (Integer.parseInt(reduction) < 0) {
            intReduction = intReduction * -1;
            differenceTypeTextView.setText("더 지출");
        } else {
            coachingDescriptionTextView.setText("지난 달과 동일합니다.");
            coachingSecondLineLayout.setVisibility(View.GONE);
        }

        reductionTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(intReduction));

        initBarChart(yChartMax);

        personnelExpenseUsageUnitTextView.setTextSize(Utils.convertDpToPixel(2));

        // The tab layout takes its tab titles from the adapter that this call attaches.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        moveToBackButton.setOnClickListener(v -> finish());

        // Ends the dialog shown at the start of getDataAndInitComponent.
        if (mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /**
     * Two tabs in fixed order: the days by date first, then the days by cost. Each title passed to
     * addFragment becomes a tab label.
     */
    private void setupViewPager(ViewPager viewPager) {
        AdapterSectionedViewPager adapter = new AdapterSectionedViewPager(getSupportFragmentManager());
        adapter.addFragment(PersonnelExpenseOrderByDateFragment.newInstance(dailyCostList), "날짜순");
        adapter.addFragment(PersonnelExpenseOrderByCostFragment.newInstance(dailyCostOrderByCostList), "금액순");
        viewPager.setAdapter(adapter);
    }

    /**
     * Shows the loading dialog, reads the stored token (an empty string if none is stored), builds
     * the Retrofit service and queues the request. Results arrive later in the callback, so
     * nothing after enqueue can rely on the new data.
     */
    private void getDataAndInitComponent(String selectTargetYear, String selectTargetMonth) {
        mLoading.show();

        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");

        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        Call<JsonObject> call = service.doGetLaborCostList(token, selectTargetYear, selectTargetMonth);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonResponse = response.body();
                // Parsing happens only for a non-null body whose "Code" is "Y". Any other answer
                // just dismisses the dialog and leaves the screen and fields as they were.
                if (jsonResponse != null && jsonResponse.has("Code")) {
                    String resultReceive = jsonResponse.get("Code").getAsString();
                    if (resultReceive.equals("Y")) {
                        Log.e("getDataAndInit : ", selectTargetYear + "년 " + selectTargetMonth + "월 데이터 요청");

                        JsonObject dataObject = jsonResponse.get("Data").getAsJsonObject();

                        float yChartMin = Tools.getFloatData(dataObject, "y_chart_min", 0f);
                        // Missing keys default to 0. yChartMax is handed to initBarChart to cap
                        // the visible y range.
                        Float yChartMax = Tools.getFloatData(dataObject, "y_chart_max", 0f);
                        laborCostTotal = Tools.getIntData(dataObject, "m_cost", 0);
                        laborCountTotal = Tools.getIntData(dataObject, "m_count", 0);
                        reduction = Tools.getStringData(dataObject, "reduction", "0");

                        // Each element becomes one Expenditure with string fields. The list order
                        // sets the bar positions, because generateBarData uses the list index as
                        // x.
                        JsonArray monthlyChartArray = dataObject.get("y_chart_val").getAsJsonArray();
                        int monthlyArrayLength = monthlyChartArray.size();

                        monthlyUsageChartData = new ArrayList<>();

                        for (int i = 0; i < monthlyArrayLength; i++) {
                            Expenditure monthlyExpenditure = new Expenditure();
                            JsonObject monthlyObject = monthlyChartArray.get(i).getAsJsonObject();

                            monthlyExpenditure.year = Tools.getStringData(monthlyObject, "year","");
                            monthlyExpenditure.month = Tools.getStringData(monthlyObject, "month","");
                            monthlyExpenditure.cost = Tools.getStringData(monthlyObject, "cost","");

                            monthlyUsageChartData.add(monthlyExpenditure);
                        }

                        dailyCostList = new ArrayList<>();

                        // "labor" is optional; without it both tabs receive empty lists.
                        if (dataObject.has("labor")) {
                            JsonArray laborArray = dataObject.get("labor").getAsJsonArray();
                            int laborLength = laborArray.size();

                            for (int i = 0; i < laborLength; i++) {
                                DailyCost dailyCost = new DailyCost();

                                dailyCost.date = Tools.getStringData(laborArray.get(i).getAsJsonObject(), "date", "");
                                // The day-of-week text from the server gets a fixed suffix
                                // appended before it is shown.
                                dailyCost.week = Tools.getStringData(laborArray.get(i).getAsJsonObject(), "week", "") + "요일";
                                dailyCost.cost = Tools.getStringData(laborArray.get(i).getAsJsonObject(), "cost", "0");

                                // A day's item list is optional. costList is replaced for each day
                                // that has one, so each DailyCost holds its own list, and a day
                                // without "list" keeps the list DailyCost starts with.
                                if (laborArray.get(i).getAsJsonObject().has("list")) {
                                    JsonArray costArray = laborArray.get(i).getAsJsonObject().get("list").getAsJsonArray();
                                    int costLength = costArray.size();

                                    costList = new ArrayList<>();

                                    for (int n = 0; n < costLength; n++) {
                                        Cost cost = new Cost();

                                        cost.cost = Tools.getStringData(costArray.get(n).getAsJsonObject(), "cost", "0");
                                        cost.usage = Tools.getStringData(costArray.get(n).getAsJsonObject(), "usage", "");
                                        cost.memo = Tools.getStringData(costArray.get(n).getAsJsonObject(), "memo", "");

                                        costList.add(cost);
                                    }

                                    dailyCost.list = costList;
                                }

                                dailyCostList.add(dailyCost);
                            }
                        }

                        tempArrayList = new ArrayList<>();
                        tempArrayList.addAll(dailyCostList);
                        // Ascending by cost as a number, then reversed for highest first. For
                        // example, costs "300", "1200" and "50" sort to 50, 300, 1200 and reverse
                        // to 1200, 300, 50. Collections.sort is stable, so after the reverse, days
                        // with equal cost appear in the opposite of their server order.
                        Collections.sort(tempArrayList, (first, second) -> Long.compare(Long.parseLong(first.cost), Long.parseLong(second.cost)));
                        Collections.reverse(tempArrayList);

                        dailyCostOrderByCostList = new ArrayList<>();
                        dailyCostOrderByCostList.addAll(tempArrayList);

                        // Called only after every field that initComponent reads has been set.
                        initComponent(yChartMax);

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
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("getDataAndInit : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Configures a display-only chart: touch and zoom are off, there is no legend or description,
     * and both y axes are hidden. X labels are month names, and the data comes from
     * generateBarData.
     */
    private void initBarChart(Float yChartMax) {
        mMonths = new String[12];

        for (int i = 0; i < mMonths.length; i++) {
            mMonths[i] = (i + 1) + "월";
        }

        myPersonnelExpenseBarChart.getDescription().setEnabled(false);
        myPersonnelExpenseBarChart.setBackgroundColor(Color.TRANSPARENT);
        myPersonnelExpenseBarChart.setDrawGridBackground(false);
        myPersonnelExpenseBarChart.setDrawBarShadow(true);
        myPersonnelExpenseBarChart.setHighlightFullBarEnabled(true);

        YAxis leftAxis = myPersonnelExpenseBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        YAxis rightAxis = myPersonnelExpenseBarChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        myPersonnelExpenseBarChart.getXAxis().setDrawGridLines(false);

        myPersonnelExpenseBarChart.setPinchZoom(false);
        myPersonnelExpenseBarChart.setTouchEnabled(false);
        myPersonnelExpenseBarChart.getLegend().setEnabled(false);

        XAxis xAxis = myPersonnelExpenseBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setCenterAxisLabels(false);
        // Equal padding of 0.9 on both x ends keeps the first and last bars clear of the chart
        // edges.
        xAxis.setSpaceMax(0.9f);
        xAxis.setSpaceMin(0.9f);
        xAxis.setTextSize(7f);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(mMonths.length);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps a bar's x index to a label by modulo 12. Index 0 gets the first month label
                // and index 13 gets the second, whatever the month field of that entry says.
                return mMonths[(int) value % mMonths.length];
            }
        });

        leftAxis = myPersonnelExpenseBarChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);

        rightAxis = myPersonnelExpenseBarChart.getAxisRight();
        rightAxis.setAxisMinimum(0f);
        // Applies to the left axis, which is the one the data set is bound to in generateBarData.
        myPersonnelExpenseBarChart.setVisibleYRangeMaximum(yChartMax, YAxis.AxisDependency.LEFT);
        rightAxis.setEnabled(false);

        myPersonnelExpenseBarChart.getLegend().setEnabled(false);
        // Bars grow over 3000 ms with an overshoot easing.
        myPersonnelExpenseBarChart.animateY(3000, Easing.EasingOption.EaseOutBack);

        myPersonnelExpenseBarChart.setData(generateBarData());
        myPersonnelExpenseBarChart.invalidate();
    }

    /**
     * One bar per entry of monthlyUsageChartData, placed at x equal to its index with a height
     * equal to its cost parsed as a long. There is a single unlabeled data set, with bars of width
     * 0.6 and a white border and shadow.
     */
    private BarData generateBarData() {
        ArrayList<BarEntry> entries1 = new ArrayList<>();

        for (int i = 0; i < monthlyUsageChartData.size(); i++) {
            entries1.add(new BarEntry(i, Long.parseLong(monthlyUsageChartData.get(i).cost)));
        }

        BarDataSet set1 = new BarDataSet(entries1, "");

        set1.setColor(ContextCompat.getColor(this, R.color.bar_chart_value_color));
        set1.setDrawValues(false);
        set1.setValueTextColor(Color.rgb(60, 220, 78));
        set1.setValueTextSize(10f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setBarShadowColor(Color.WHITE);
        set1.setBarBorderColor(Color.WHITE);
        set1.setBarBorderWidth(0.6f);

        BarData barData = new BarData(set1);
        barData.setBarWidth(0.6f);

        return barData;
    }
}
