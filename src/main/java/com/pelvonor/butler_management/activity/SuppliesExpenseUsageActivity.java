/*
 * Shows one month of supply spending. It fetches the month's totals, a chart series and per-day
 * cost lists from the server, then fills the summary texts, a bar chart and two tabbed lists.
 * onCreate picks the starting year and month, from intent extras or from today, and calls
 * getDataAndInitComponent. That method's callback parses the reply into the activity's fields and
 * only then calls initComponent, which reads those fields to build the views. The previous and
 * next month buttons change currentYear and currentMonth and rerun the same fetch-then-build path.
 */
package com.pelvonor.butler_management.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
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
import com.pelvonor.butler_management.fragment.SuppliesExpenseOrderByCostFragment;
import com.pelvonor.butler_management.fragment.SuppliesExpenseOrderByDateFragment;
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

/**
 * Parsed server data lives in plain fields that initComponent reads, so the network callback must
 * fill them before any view setup runs.
 */
public class SuppliesExpenseUsageActivity extends AppCompatActivity {

    // Global variable
    APIInterface service;
    /**
     * Login token read from shared preferences on each fetch; an empty string is sent when none is
     * stored.
     */
    String token;
    /**
     * Year and month of the shown period as text. Where this code formats the month it has two
     * digits, so year plus month parses as a yyyyMM number that orders periods in time.
     */
    String currentYear, currentMonth;
    SharedPreferenceHelper spHelper;
    LoadingDialog mLoading;
    /**
     * Difference against the previous month as an integer string, "0" when the reply lacks it;
     * initComponent parses it with Integer.parseInt, so a non-integer value throws there.
     */
    String reduction;

    /**
     * Month totals from m_cost and m_count, 0 when absent.
     */
    int suppliesCostTotal, suppliesCountTotal;

    /**
     * One item per chart bar; its position in this list, not its month field, sets the bar's x
     * index.
     */
    ArrayList<Expenditure> monthlyUsageChartData;
    /**
     * Days in the order the server sent them, shown in the first tab.
     */
    ArrayList<DailyCost> dailyCostList;
    /**
     * The same DailyCost objects as dailyCostList, ordered by cost from highest to lowest for the
     * second tab.
     */
    ArrayList<DailyCost> dailyCostOrderByCostList;
    ArrayList<Cost> costList;
    /**
     * Working copy used only for sorting.
     */
    ArrayList<DailyCost> tempArrayList;

    // Utils variable
    private String[] mMonths;

    // Component variable
    ImageView moveToBackButton;
    NestedScrollView nestedScrollView;
    MaterialRippleLayout peakManagementButton;

    ImageView previousMonthButton, nextMonthButton;

    TextView suppliesExpenseUsageUnitTextView;

    ViewPager viewPager;
    TabLayout tabLayout;
    BarChart mySuppliesExpenseBarChart;

    TextView yearTextView, monthTextView;

    TextView suppliesCostTextView, suppliesCountTextView;

    TextView coachingDescriptionTextView;
    TextView differenceTypeTextView;

    LinearLayoutCompat coachingSecondLineLayout;
    TextView reductionTextView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog must exist before the first fetch because getDataAndInitComponent
        // shows it right away.
        setContentView(R.layout.activity_supplies_expense_usage);        this.mLoading = new LoadingDialog(this);

        // initialize variable, component, event
        String year = getIntent().getStringExtra("YEAR");
        String month = getIntent().getStringExtra("MONTH");

        // Both extras are needed; if either is missing the current year and month are used, adding
        // 1 because Calendar.MONTH counts from 0, so MONTH 2 becomes "03".
        if (year != null && month != null) {
            currentYear = year;
            currentMonth = month;
        } else {
            currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            int realMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            currentMonth = String.format(Locale.getDefault(), "%02d", realMonth);
        }

        getDataAndInitComponent(currentYear, currentMonth);
    }

    /**
     * Runs from the fetch callback after the fields are filled, and again on every month change.
     * Each run looks the views up again, rebinds listeners and overwrites earlier texts. maxValueY
     * goes on to the chart.
     */
    private void initComponent(Float maxValueY) {
        // initialize component
        moveToBackButton = findViewById(R.id.move_to_back_button);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        peakManagementButton = findViewById(R.id.peak_management_button);

        previousMonthButton = findViewById(R.id.previous_month_button);
        nextMonthButton = findViewById(R.id.next_month_button);

        suppliesExpenseUsageUnitTextView = findViewById(R.id.personnel_expense_usage_unit_text_view);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout_1);
        mySuppliesExpenseBarChart = findViewById(R.id.my_personnel_expense_bar_chart);

        yearTextView = findViewById(R.id.year_text_view);
        monthTextView = findViewById(R.id.month_text_view);

        suppliesCostTextView = findViewById(R.id.supplies_cost_text_view);
        suppliesCountTextView = findViewById(R.id.supplies_count_text_view);

        coachingDescriptionTextView = findViewById(R.id.coaching_description_text_view);
        differenceTypeTextView = findViewById(R.id.difference_type_text_view);

        coachingSecondLineLayout = findViewById(R.id.coaching_second_line_layout);
        reductionTextView = findViewById(R.id.reduction_text_view);

        // set listener on component
        previousMonthButton.setOnClickListener(selectDateListener);
        nextMonthButton.setOnClickListener(selectDateListener);

        yearTextView.setText(currentYear);
        monthTextView.setText(currentMonth);

        // Today's year followed by the two-digit month, used for the integer comparison with the
        // shown period.
        String maximumDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
        // Viewing the current month disables the next button; only the click listener turns it
        // back on.
        if (Integer.parseInt(this.currentYear + this.currentMonth) == Integer.parseInt(maximumDate)) {
            nextMonthButton.setEnabled(false);
        }

        // Korean grouping inserts commas, so 1234567 prints as 1,234,567.
        suppliesCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(suppliesCostTotal));
        suppliesCountTextView.setText(String.valueOf(suppliesCountTotal));

        // The same-date wording is chosen only when the shown period is the current month; every
        // other month gets the plain month-to-month wording.
        if (monthTextView.getText().toString().equals(String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH)+1))
                && Integer.parseInt(this.currentYear + this.currentMonth) == Integer.parseInt(maximumDate)) {
            coachingDescriptionTextView.setText("지난달 같은 날짜에 비해");
        } else {
            coachingDescriptionTextView.setText("지난달에 비해");
        }

        // The second line is reset to visible each time because a zero difference in an earlier
        // month may have hidden it.
        coachingSecondLineLayout.setVisibility(View.VISIBLE);
        // A positive value is a saving and a negative one is extra spending. The sign is dropped
        // for display, so -5000 shows as 5,000 with the spent-more label.
        int iReduction = Integer.parseInt(this.reduction);
        if (iReduction > 0) {
            differenceTypeTextView.setText("절약");
        } else if (Integer.parseInt(this.reduction) < 0){
            iReduction = -iReduction;
            differenceTypeTextView.setText("더 지출");
        } else {
            // With zero, the description itself carries the message and the amount line is hidden.
            coachingDescriptionTextView.setText("지난 달과 동일합니다.");
            coachingSecondLineLayout.setVisibility(View.GONE);
        }

        reductionTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(iReduction));

        // Chart and tabs are rebuilt from the freshly parsed lists on each fetch.
        initBarChart(maxValueY);
        suppliesExpenseUsageUnitTextView.setTextSize(Utils.convertDpToPixel(2.0f));
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // initialize event
        moveToBackButton.setOnClickListener( view -> finish());

        // Closing the dialog here means the callback's later isShowing check finds it already
        // closed.
        if (this.mLoading.isShowing()) {
            this.mLoading.dismiss();
        }
    }

    /**
     * Sets up a chart that ignores touch, has month labels and hides both Y axes, then binds the
     * data from generateBarData.
     */
    private void initBarChart(Float maxValueY) {
        // set Barchart's X-Axis value
        mMonths = new String[12];
        // Labels 1월 to 12월 for indices 0 to 11.
        for (int i = 0; i < mMonths.length; i++) {
            mMonths[i] = (i+1) + "월";
        }

        // hide description
        mySuppliesExpenseBarChart.getDescription().setEnabled(false);

        // set background
        mySuppliesExpenseBarChart.setBackgroundColor(Color.TRANSPARENT);

        // set false drawGridBackground
        mySuppliesExpenseBarChart.setDrawGridBackground(false);

        mySuppliesExpenseBarChart.setDrawBarShadow(true);

        mySuppliesExpenseBarChart.setHighlightFullBarEnabled(true);

        // set false drawGridLines
        mySuppliesExpenseBarChart.getAxisLeft().setDrawGridLines(false);
        mySuppliesExpenseBarChart.getAxisRight().setDrawGridLines(false);
        mySuppliesExpenseBarChart.getXAxis().setDrawGridLines(false);

        // set false to zoom
        mySuppliesExpenseBarChart.setPinchZoom(false);

        // set false to touchEvent
        mySuppliesExpenseBarChart.setTouchEnabled(false);

        mySuppliesExpenseBarChart.getLegend().setEnabled(false);

        // set X-Axis component
        XAxis xAxis = mySuppliesExpenseBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setCenterAxisLabels(false);
        // Extra space of 0.9 at both ends keeps the first and last bars off the chart edges.
        xAxis.setSpaceMax(0.9f);
        xAxis.setSpaceMin(0.9f);
        xAxis.setTextSize(7f);
        // Granularity 1 with one label per month keeps labels on whole indices, so each bar gets
        // one label.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(mMonths.length);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        // show month labels on the X-Axis
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The index wraps modulo 12, so entry 0 reads 1월 and entry 13 reads 2월.
                return mMonths[(int) value % mMonths.length];
            }
        });

        YAxis leftAxis = mySuppliesExpenseBarChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);

        YAxis rightAxis = mySuppliesExpenseBarChart.getAxisRight();
        rightAxis.setAxisMinimum(0f);

        // The server's y_chart_max caps the visible range of the left axis, which the data set
        // depends on.
        mySuppliesExpenseBarChart.setVisibleYRangeMaximum(maxValueY, YAxis.AxisDependency.LEFT);
        mySuppliesExpenseBarChart.getAxisRight().setEnabled(false);
        mySuppliesExpenseBarChart.getLegend().setEnabled(false);

        // Bars grow upward over 3000 ms each time the chart is rebuilt.
        mySuppliesExpenseBarChart.animateY(3000, Easing.EasingOption.EaseOutBack);

        // Data is set after the axes are configured; invalidate redraws with it.
        mySuppliesExpenseBarChart.setData(generateBarData());
        mySuppliesExpenseBarChart.invalidate();
    }

    /**
     * Builds one bar per monthlyUsageChartData item in list order. Each cost must parse as a long,
     * so an entry with no cost (default "") throws NumberFormatException.
     */
    private BarData generateBarData() {

        ArrayList<BarEntry> entries1 = new ArrayList<>();


        for (int index = 0; index < monthlyUsageChartData.size(); index++) {
            entries1.add(new BarEntry(index, Long.parseLong(monthlyUsageChartData.get(index).cost)));
        }

        BarDataSet d1 = new BarDataSet(entries1, "");
        d1.setColor(ContextCompat.getColor(this, R.color.bar_chart_value_color));
        // With values hidden, the value text color and size below only matter if drawing values is
        // turned on.
        d1.setDrawValues(false);
        d1.setValueTextColor(Color.rgb(60, 220, 78));
        d1.setValueTextSize(10f);
        d1.setAxisDependency(YAxis.AxisDependency.LEFT);
        d1.setBarShadowColor(Color.WHITE);
        d1.setBarBorderColor(Color.WHITE);
        d1.setBarBorderWidth(0.6f);

        BarData cd = new BarData(d1);

        // Entries sit one unit apart on x, so a width of 0.6 leaves a 0.4 gap between bars.
        float barWidth = 0.6f;
        cd.setBarWidth(barWidth);
        return cd;
    }

    /**
     * A fresh adapter is made on each call, with the date-ordered list as the first tab and the
     * cost-ordered list as the second, each passed to its fragment's newInstance.
     */
    private void setupViewPager(ViewPager viewPager) {
        Log.e("날짜순/금액순 사이즈 : ", this.dailyCostList.size() + " / " + this.dailyCostOrderByCostList.size());
        AdapterSectionedViewPager adapter = new AdapterSectionedViewPager(getSupportFragmentManager());
        adapter.addFragment(SuppliesExpenseOrderByDateFragment.newInstance(this.dailyCostList), "날짜순");
        adapter.addFragment(SuppliesExpenseOrderByCostFragment.newInstance(this.dailyCostOrderByCostList), "금액순");
        viewPager.setAdapter(adapter);
    }

    /**
     * Steps the shown month one back or forward, wrapping the year, then refetches only when the
     * result is not later than the current month.
     */
    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int month = Integer.parseInt(currentMonth);
            int year = Integer.parseInt(currentYear);

            if (view.getId() == R.id.previous_month_button) {
                month = Integer.parseInt(currentMonth);
                year = Integer.parseInt(currentYear);
                if (month > 1) {
                    currentMonth = String.format(Locale.getDefault(),"%02d", month-1);
                } else if(month == 1){
                    // January goes back to December of the year before; %02d leaves a four-digit
                    // year as it is.
                    currentMonth = "12";
                    currentYear = String.format(Locale.getDefault(),"%02d", year-1);
                }
            } else if (view.getId() == R.id.next_month_button) {
                if (month < 12) {
                    currentMonth = String.format(Locale.getDefault(),"%02d", month+1);
                } else if (month == 12) { // month = 12
                    // December goes forward to January of the next year.
                    currentMonth = "01";
                    currentYear = String.format(Locale.getDefault(),"%02d", year+1);
                }
            }

            String maximumDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
            // A period later than today's yyyyMM disables next and skips the fetch.
            if (Integer.parseInt(currentYear+currentMonth) > Integer.parseInt(maximumDate)) {
                nextMonthButton.setEnabled(false);
            } else {
                nextMonthButton.setEnabled(true);

                // Labels change at once, before the request returns.
                yearTextView.setText(currentYear);
                monthTextView.setText(currentMonth);

                getDataAndInitComponent(currentYear, currentMonth);
            }
        }
    };

    /**
     * Shows the dialog, then requests the month's supply costs. Parsing and view setup run in the
     * Retrofit callback, which Retrofit delivers on the main thread on Android.
     */
    private void getDataAndInitComponent(String year, String month) {
        this.mLoading.show();
        // Token and service are built again on every fetch, so a token changed in preferences is
        // used on the next month switch.
        this.spHelper = new SharedPreferenceHelper();
        this.token = spHelper.getSharedPreferenceString(this, "TOKEN", "");
        this.service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        Call<JsonObject> call = service.doGetSupplyCostList(token, year, month);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject responseObject = response.body();
                if (responseObject != null) {
                    // Data is parsed only when Code is "Y"; any other answer just closes the dialog.
                    if (responseObject.has("Code")) {
                        // 조회 성공
                        if (responseObject.get("Code").getAsString().equals("Y")) {
                            Log.e("getDataAndInit : ", year + "년 " + month + "월" + " 데이터 요청");
                            Log.e("response : ", responseObject.toString() + " ");

                            // Data must be a JSON object here; a reply coded Y without it throws.
                            JsonObject dataObject = responseObject.get("Data").getAsJsonObject();

                            Float maximumValueY = Tools.getFloatData(dataObject, "y_chart_min", 0.00f);
                            // The chart's visible maximum comes from y_chart_max, 0 when the key
                            // is absent.
                            maximumValueY = Tools.getFloatData(dataObject, "y_chart_max", 0.00f);
                            suppliesCostTotal = Tools.getIntData(dataObject, "m_cost", 0);
                            suppliesCountTotal = Tools.getIntData(dataObject, "m_count", 0);

                            reduction = Tools.getStringData(dataObject, "reduction", "0");

                            // y_chart_val is read without a has() check, so a reply coded Y must
                            // include it.
                            JsonArray list = dataObject.get("y_chart_val").getAsJsonArray();
                            int listSize = list.size();
                            monthlyUsageChartData = new ArrayList<>();
                            for (int i = 0; i < listSize; i ++) {
                                Expenditure monthlyData = new Expenditure();

                                JsonObject jo = list.get(i).getAsJsonObject();
                                monthlyData.year = Tools.getStringData(jo, "year", "");
                                monthlyData.month = Tools.getStringData(jo, "month", "");
                                monthlyData.cost = Tools.getStringData(jo, "cost", "");

                                monthlyUsageChartData.add(monthlyData);
                            }

                            // Without a supply key the list stays empty, and both tabs get empty
                            // lists.
                            dailyCostList = new ArrayList<>();
                            if (dataObject.has("supply")) {
                                JsonArray supply = dataObject.get("supply").getAsJsonArray();
                                int supplySize = supply.size();
                                for (int i = 0; i < supplySize; i ++) {
                                    DailyCost dailyCost = new DailyCost();
                                    dailyCost.date = Tools.getStringData(supply.get(i).getAsJsonObject(), "date", "");
                                    // The 요일 suffix is appended even when week is absent.
                                    dailyCost.week = Tools.getStringData(supply.get(i).getAsJsonObject(), "week", "") + "요일";
                                    dailyCost.cost = Tools.getStringData(supply.get(i).getAsJsonObject(), "cost", "0");

                                    if (supply.get(i).getAsJsonObject().has("list")) {
                                        JsonArray list2 = supply.get(i).getAsJsonObject().get("list").getAsJsonArray();
                                        int list2Size = list2.size();
                                        // A new Cost list is made for each day, so every DailyCost
                                        // keeps its own list though the field is shared. Days
                                        // without a list key leave dailyCost.list as DailyCost
                                        // sets it.
                                        costList = new ArrayList<>();
                                        for (int j = 0; j < list2Size; j ++) {
                                            Cost cl = new Cost();
                                            cl.cost = Tools.getStringData(list2.get(j).getAsJsonObject(), "cost", "0");
                                            cl.usage = Tools.getStringData(list2.get(j).getAsJsonObject(), "usage", "");
                                            cl.memo = Tools.getStringData(list2.get(j).getAsJsonObject(), "memo", "");
                                            costList.add(cl);
                                        }
                                        dailyCost.list = costList;
                                    }
                                    dailyCostList.add(dailyCost);
                                }
                            }

                            Log.e("날짜순 리스트 사이즈 : ", dailyCostList.size() + " ");

                            // Sorting a copy keeps dailyCostList in server order. A stable
                            // ascending sort followed by a reverse gives descending cost, and ties
                            // end up in reverse server order: costs 500(a), 1200, 500(b) become
                            // 1200, 500(b), 500(a).
                            tempArrayList = new ArrayList<>();
                            tempArrayList.addAll(dailyCostList);
                            // Each day's cost defaults to "0", but any non-numeric cost makes
                            // parseLong throw during the sort.
                            Collections.sort(tempArrayList, (first, second) -> Long.compare(Long.parseLong(first.cost), Long.parseLong(second.cost)));
                            Collections.reverse(tempArrayList);

                            dailyCostOrderByCostList = new ArrayList<>();
                            dailyCostOrderByCostList.addAll(tempArrayList);

                            // View setup runs only after every list is built, because
                            // initComponent and its helpers read these fields.
                            initComponent(maximumValueY);
                        } else {
                            if (mLoading.isShowing()) {
                                mLoading.dismiss();
                            }
                        }
                    }
                }
                // A null body or one without Code closes the dialog too.
                if (mLoading.isShowing()) {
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
}
