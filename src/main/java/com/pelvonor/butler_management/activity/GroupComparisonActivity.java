/*
 * Shows the signed-in user's operating costs next to their neighbours' costs, as two single-bar
 * charts and as three per-category rows with arrows. onCreate calls initComponent, which opens a
 * loading dialog, reads the stored token, binds the views and then starts two independent
 * asynchronous requests. getMyAndNeighborData draws both charts on a shared vertical scale.
 * getComparisonData fills the category texts and arrows, and its response or failure closes the
 * dialog. The two callbacks may arrive in either order; they touch separate views and share only
 * the dialog.
 */
package com.pelvonor.butler_management.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupComparisonActivity extends AppCompatActivity {

    /**
     * Tapping any of these three rows goes through rowClickListener, which opens a detail screen
     * for that row.
     */
    TableRow electronicRow;
    TableRow personnelExpenseRow;
    TableRow suppliesRow;

    /**
     * Each chart holds one bar. Both charts are given the same axis maximum so that their heights
     * can be compared.
     */
    BarChart myOperatingExpenseChart;
    BarChart neighborOperatingExpenseChart;

    /**
     * Hidden in initComponent; nothing in this class shows them again.
     */
    LinearLayoutCompat myKwhLayout;
    LinearLayoutCompat neighborKwhLayout;

    TextView myElectricCostTextView;
    TextView neighborElectricCostTextView;
    TextView myLaborCostTextView;
    TextView neighborLaborCostTextView;
    TextView mySupplyCostTextView;
    TextView neighborSupplyCostTextView;
    /**
     * Each arrow is set by compareAndSetArrows from the numeric comparison of the two costs in its
     * row.
     */
    ImageView electricCostArrowImageView;
    ImageView laborCostArrowImageView;
    ImageView supplyCostArrowImageView;

    ImageView moveToBackButton;

    /**
     * service, token and spHelper are set in initComponent before either request is sent.
     */
    APIInterface service;
    String token;
    SharedPreferenceHelper spHelper;
    /**
     * Shared by both request callbacks. Only the comparison request dismisses it on success, while
     * a failure of either request dismisses it.
     */
    LoadingDialog mLoading;

    /**
     * Picks the target screen from the clicked view's id: electricity, personnel or supplies
     * usage. The starting Intent is only a default for the switch.
     */
    private View.OnClickListener rowClickListener = view -> {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.electronic_power_row:
                intent = new Intent(GroupComparisonActivity.this, ElectronicPowerExpenseUsageActivity.class);
                break;
            case R.id.personnel_expense_row:
                intent = new Intent(GroupComparisonActivity.this, PersonnelExpenseUsageActivity.class);
                break;
            case R.id.supplies_row:
                intent = new Intent(GroupComparisonActivity.this, SuppliesExpenseUsageActivity.class);
                break;
        }
        startActivity(intent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initComponent, because every findViewById there
        // resolves against it.
        setContentView(R.layout.activity_group_comparison);
        initComponent();
    }

    private void initComponent() {
        // Shown before any request starts, so the user sees it until the comparison response or a
        // request failure dismisses it.
        mLoading = new LoadingDialog(this);
        mLoading.show();

        // The base URL comes from a string resource. The token is read with an empty default, and
        // that value is sent as is when nothing is stored.
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");

        electronicRow = (TableRow) findViewById(R.id.electronic_power_row);
        personnelExpenseRow = (TableRow) findViewById(R.id.personnel_expense_row);
        suppliesRow = (TableRow) findViewById(R.id.supplies_row);

        myOperatingExpenseChart = (BarChart) findViewById(R.id.my_operating_expense_chart);
        neighborOperatingExpenseChart = (BarChart) findViewById(R.id.neighbor_operating_expense_chart);

        myKwhLayout = findViewById(R.id.my_kwh_layout);
        neighborKwhLayout = findViewById(R.id.neighbor_kwh_layout);

        myElectricCostTextView = findViewById(R.id.my_electric_cost_text_view);
        neighborElectricCostTextView = findViewById(R.id.neighbor_electric_cost_text_view);
        myLaborCostTextView = findViewById(R.id.my_labor_cost_text_view);
        neighborLaborCostTextView = findViewById(R.id.neighbor_labor_cost_text_view);
        mySupplyCostTextView = findViewById(R.id.my_supply_cost_text_view);
        neighborSupplyCostTextView = findViewById(R.id.neighbor_supply_cost_text_view);

        electricCostArrowImageView = findViewById(R.id.electric_cost_arrow);
        laborCostArrowImageView = findViewById(R.id.labor_cost_arrow);
        supplyCostArrowImageView = findViewById(R.id.supply_cost_arrow);

        myKwhLayout.setVisibility(View.GONE);
        neighborKwhLayout.setVisibility(View.GONE);

        electronicRow.setOnClickListener(rowClickListener);
        personnelExpenseRow.setOnClickListener(rowClickListener);
        suppliesRow.setOnClickListener(rowClickListener);

        moveToBackButton = (ImageView) findViewById(R.id.move_to_back_button);
        moveToBackButton.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
        // Both calls are enqueued back to back and run concurrently, so neither method may rely on
        // the other having finished.
        getMyAndNeighborData();
        getComparisonData();
    }

    /**
     * Loads my and the neighbors' costs per category (electric power, labor, supply)
     * and shows them with an arrow comparing the two.
     */
    private void getComparisonData() {
        Call<JsonObject> doGetComparisonData = service.doGetComparisonData(token);
        doGetComparisonData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A missing body or a Code other than "Y" leaves every text and arrow as it was.
                // The loading dialog is still closed below.
                JsonObject res = response.body();
                // A missing body or a Code other than "Y" leaves every view as it was and closes the
                // loading dialog.
                if (res != null && res.has("Code")) {
                    if (res.get("Code").getAsString().equals("Y")) {
                        String myTotal = Tools.getStringData(res.get("Data").getAsJsonObject(), "me_cost", "0");
                        String neighborTotal = Tools.getStringData(res.get("Data").getAsJsonObject(), "you_cost", "0");
                        // Every category defaults to "0". A category absent from the array
                        // therefore shows 0, and its arrow is hidden when the neighbour's value is
                        // also 0.
                        String myEPExpense = "0";
                        String neighborEPExpense = "0";
                        String myPersonnelExpense = "0";
                        String neighborPersonnelExpense = "0";
                        // Despite their names, these two variables receive the values of the
                        // "supply" category.
                        String myPowerExpense = "0";
                        String neighborPowerExpense = "0";
                        JsonArray categoryJsonArray = res.get("Data").getAsJsonObject().get("category").getAsJsonArray();
                        for (int i = 0; i < categoryJsonArray.size(); i++) {
                            JsonObject categoryDataJsonObject = categoryJsonArray.get(i).getAsJsonObject();
                            // Category names other than the three listed are ignored. If a name
                            // repeats, the last entry in the array wins.
                            switch (categoryDataJsonObject.get("name").getAsString()) {
                                case "electric_power":
                                    myEPExpense = categoryDataJsonObject.get("me").getAsString();
                                    neighborEPExpense = categoryDataJsonObject.get("you").getAsString();
                                    break;
                                case "labor_cost":
                                    myPersonnelExpense = categoryDataJsonObject.get("me").getAsString();
                                    neighborPersonnelExpense = categoryDataJsonObject.get("you").getAsString();
                                    break;
                                case "supply":
                                    myPowerExpense = categoryDataJsonObject.get("me").getAsString();
                                    neighborPowerExpense = categoryDataJsonObject.get("you").getAsString();
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Long.parseLong requires plain integer strings; a value such as "1234.5"
                        // would throw inside this callback. The Korean locale groups by thousands,
                        // so 1234567 is shown as "1,234,567".
                        myElectricCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Long.parseLong(myEPExpense)));
                        neighborElectricCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Long.parseLong(neighborEPExpense)));
                        myLaborCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Long.parseLong(myPersonnelExpense)));
                        neighborLaborCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Long.parseLong(neighborPersonnelExpense)));
                        mySupplyCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Long.parseLong(myPowerExpense)));
                        neighborSupplyCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Long.parseLong(neighborPowerExpense)));

                        // The third argument must match one of the keys in compareAndSetArrows, or
                        // no arrow is updated.
                        compareAndSetArrows(myEPExpense, neighborEPExpense, "electric");
                        compareAndSetArrows(myPersonnelExpense, neighborPersonnelExpense, "labor");
                        compareAndSetArrows(myPowerExpense, neighborPowerExpense, "supply");
                    }
                }

                // Guarded by isShowing because a failure callback may already have dismissed the
                // dialog.
                if (mLoading.isShowing()) mLoading.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading.isShowing()) mLoading.dismiss();
                Log.e("doGetComparisonData : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Maps the category key to its arrow view and then compares the two costs as longs. Example:
     * mine 5000 and neighbour 3000 give a red up arrow, 3000 against 5000 gives a blue down arrow,
     * and equal values make the arrow invisible. An unknown key leaves arrow null and changes
     * nothing.
     */
    private void compareAndSetArrows(String myCost, String neighborCost, String category) {
        ImageView arrow = null;
        switch (category) {
            case "electric":
                arrow = electricCostArrowImageView;
                break;
            case "labor":
                arrow = laborCostArrowImageView;
                break;
            case "supply":
                arrow = supplyCostArrowImageView;
        }

        if (arrow != null) {
            if (Long.parseLong(myCost) > Long.parseLong(neighborCost)) {
                arrow.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
                arrow.setColorFilter(ContextCompat.getColor(this, R.color.red_800));
            } else if (Long.parseLong(myCost) < Long.parseLong(neighborCost)) {
                arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                arrow.setColorFilter(ContextCompat.getColor(this, R.color.blue_10));
            } else {
                // Only this branch changes visibility; the other two branches set just the image
                // and the tint.
                arrow.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Reads both totals without defaults, parses them as floats and takes the larger as a common
     * axis maximum. Example: me_cost 300000 and you_cost 450000 give a maximum of 450000 for both
     * charts, so my bar is drawn two thirds as tall as the neighbour's bar. This success path
     * leaves the loading dialog open.
     */
    private void getMyAndNeighborData() {
        Call<JsonObject> doGetMyAndNeighborData = service.doGetMyAndNeighborData(token);
        doGetMyAndNeighborData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject res = response.body();
                if (res != null && res.has("Code")) {
                    if (res.get("Code").getAsString().equals("Y")) {
                        String myExpenditure = res.get("Data").getAsJsonObject().get("me_cost").getAsString();
                        Log.e("myExpenditure : ", myExpenditure + " ");
                        String neighborExpenditure = res.get("Data").getAsJsonObject().get("you_cost").getAsString();
                        // Arrays.asList with two elements is never empty, so Collections.max
                        // always has a value to return here.
                        List<Float> chartMaxesValueArr = Arrays.asList(Float.parseFloat(myExpenditure), Float.parseFloat(neighborExpenditure));
                        Float chartMaxValue = Collections.max(chartMaxesValueArr);
                        initMyOEChart(Float.parseFloat(myExpenditure), chartMaxValue);
                        initNeighborOEChart(Float.parseFloat(neighborExpenditure), chartMaxValue);
                    }
                }
            }

            // A network or conversion failure dismisses the dialog, even if the comparison request
            // is still pending.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading.isShowing()) mLoading.dismiss();
                Log.e("doGetMyAndNeighborData : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Configures a static single-bar chart: touch and pinch zoom are off, the axes and description
     * are hidden, and the y range runs from 0 up to the shared maximum. The cost is plotted as one
     * entry at x = 0, drawn as a white bar with its formatted value above it.
     */
    private void initMyOEChart(float myCost, float chartMaxValue) {

        myOperatingExpenseChart.setDrawBarShadow(false);
        myOperatingExpenseChart.setDrawValueAboveBar(true);
        myOperatingExpenseChart.getDescription().setEnabled(false);
        myOperatingExpenseChart.setPinchZoom(false);
        myOperatingExpenseChart.setTouchEnabled(false);
        myOperatingExpenseChart.setDrawGridBackground(false);

        Legend l = myOperatingExpenseChart.getLegend();
        l.setWordWrapEnabled(true);

        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setDrawInside(false);

        XAxis xAxis = myOperatingExpenseChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(false);

        YAxis yAxis = myOperatingExpenseChart.getAxisLeft();
        yAxis.setEnabled(false);
        // The caller passes the larger of the two costs, which keeps this bar on the same scale as
        // the neighbour chart.
        yAxis.setAxisMaxValue(chartMaxValue);
        yAxis.setSpaceTop(15f);
        yAxis.setAxisMinimum(0f);

        myOperatingExpenseChart.getAxisRight().setEnabled(false);

        ArrayList<BarEntry> values = new ArrayList<>();
        values.add(new BarEntry(0, myCost));

        BarDataSet set1;
        // The label string is what the legend at the bottom shows for this bar.
        set1 = new BarDataSet(values, "나의 운영비");
        set1.setColor(Color.WHITE);
        set1.setDrawValues(true);
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(10f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // The label above the bar is formatted by MyValueFormatter rather than by the chart's
        // default formatting.
        set1.setValueFormatter(new MyValueFormatter());

        BarData data = new BarData(set1);

        myOperatingExpenseChart.setData(data);
        // invalidate forces a redraw with the new data, since this runs from a network callback
        // after the first layout.
        myOperatingExpenseChart.invalidate();
    }

    /**
     * Formats a bar value as a whole number with thousands separators and appends a currency
     * suffix. Example: 1500000f becomes "1,500,000" followed by the suffix; the pattern has no
     * fraction digits, so any fractional part is rounded away.
     */
    private static class MyValueFormatter implements IValueFormatter {

        private final DecimalFormat mFormat;

        public MyValueFormatter() {
            // One DecimalFormat per formatter instance, created once and reused for every value
            // this chart draws.
            mFormat = new DecimalFormat("###,###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "원";
        }
    }

    /**
     * Mirrors initMyOEChart for the neighbour total and uses the same shared maximum. It differs
     * in three ways: the bar colour comes from a colour resource, the legend has no word wrap, and
     * the hidden y axis has its label position set.
     */
    private void initNeighborOEChart(float neighborCost, float chartMaxValue) {


        neighborOperatingExpenseChart.setDrawBarShadow(false);
        neighborOperatingExpenseChart.setDrawValueAboveBar(true);
        neighborOperatingExpenseChart.getDescription().setEnabled(false);
        neighborOperatingExpenseChart.setPinchZoom(false);
        neighborOperatingExpenseChart.setTouchEnabled(false);
        neighborOperatingExpenseChart.setDrawGridBackground(false);

        Legend l = neighborOperatingExpenseChart.getLegend();
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setDrawInside(false);

        XAxis xAxis = neighborOperatingExpenseChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setEnabled(false);

        YAxis yAxis = neighborOperatingExpenseChart.getAxisLeft();
        yAxis.setEnabled(false);
        yAxis.setAxisMaxValue(chartMaxValue);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setSpaceTop(15f);
        yAxis.setAxisMinimum(0f);

        neighborOperatingExpenseChart.getAxisRight().setEnabled(false);

        ArrayList<BarEntry> values = new ArrayList<>();
        // Like the other chart, it holds a single entry at x = 0, so the two charts line up when
        // placed side by side.
        values.add(new BarEntry(0, neighborCost));

        BarDataSet set1;
        set1 = new BarDataSet(values, "이웃 운영비");
        // The colour is resolved through the chart's own context; inside an activity this gives
        // the same result as using the activity itself.
        set1.setColor(ContextCompat.getColor(neighborOperatingExpenseChart.getContext(), R.color.bar_chart_value_color));
        set1.setDrawValues(true);
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(10f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setValueFormatter(new MyValueFormatter());

        BarData data = new BarData(set1);
        neighborOperatingExpenseChart.setData(data);
        neighborOperatingExpenseChart.invalidate();
    }

    /**
     * Returns RESULT_OK, as the on-screen back button does, so the caller sees the same result
     * however the screen is left.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
