/*
 * Shows a finance summary screen with three fixed expense progress rows, a monthly
 * operating-expense bar chart and a daily effort-score bar chart, and opens a detail activity when
 * a row is tapped. onCreateView inflates the layout and calls initComponent, which looks up the
 * views, sets the bars and listeners, and then builds each chart. Both chart builders style their
 * chart and then get bars and an average limit line from generateBarChartData. That method reads
 * mMonths or mDays, so each label array must be filled before its chart's data is made. The chart
 * values are random on every view creation.
 */
package com.pelvonor.butler_management.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.ElectronicPowerExpenseUsageActivity;
import com.pelvonor.butler_management.activity.PersonnelExpenseUsageActivity;
import com.pelvonor.butler_management.activity.SuppliesExpenseUsageActivity;
import com.pelvonor.butler_management.util.Tools;

import java.util.ArrayList;

public class AccountBookTotalFragment extends Fragment {
    View rootView;

    BarChart myOperatingExpenseAverageBarChart;
    BarChart effortTransitionBarChart;

    /**
     * X-axis labels shared by the value formatters and by generateBarChartData, which takes its
     * bar count from their lengths.
     */
    private String[] mMonths;
    private String[] mDays;

    ProgressBar electricityProgressBar;
    ProgressBar personnelProgressBar;
    ProgressBar suppliesProgressBar;

    LinearLayoutCompat electricityLayout;
    LinearLayoutCompat personnelLayout;
    LinearLayoutCompat suppliesLayout;

    public AccountBookTotalFragment() {
        // Required empty public constructor
    }

    public static AccountBookTotalFragment newInstance() {
        return new AccountBookTotalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_book_total, container, false);

        // Runs while the fragment is attached, so getActivity() in generateBarChartData can
        // resolve colors.
        initComponent();

        return rootView;
    }

    private void initComponent() {
        // Four labels give the expense chart four bars, at x = 0 to 3.
        mMonths = new String[]{"5월", "6월", "7월", "8월"};

        electricityLayout = rootView.findViewById(R.id.electricity_layout);
        personnelLayout = rootView.findViewById(R.id.personnel_layout);
        suppliesLayout = rootView.findViewById(R.id.supplies_layout);

        electricityProgressBar = rootView.findViewById(R.id.electricity_progress_bar);
        personnelProgressBar = rootView.findViewById(R.id.personnel_progress_bar);
        suppliesProgressBar = rootView.findViewById(R.id.supplies_progress_bar);

        myOperatingExpenseAverageBarChart = rootView.findViewById(R.id.my_operating_expense_average_bar_chart);
        effortTransitionBarChart = rootView.findViewById(R.id.effort_transition_bar_chart);

        electricityProgressBar.setMax(100);
        personnelProgressBar.setMax(100);
        suppliesProgressBar.setMax(100);

        // setProgress(int, boolean) animates the change and needs API 24 or later; the three fixed
        // shares of the max of 100 add up to 100.
        electricityProgressBar.setProgress(50, true);
        personnelProgressBar.setProgress(25, true);
        suppliesProgressBar.setProgress(25, true);

        // rowClickListener is a field initializer, so it already exists here; the view id decides
        // which activity opens.
        electricityLayout.setOnClickListener(rowClickListener);
        personnelLayout.setOnClickListener(rowClickListener);
        suppliesLayout.setOnClickListener(rowClickListener);

        // mMonths is set above, and mDays is set at the start of initEffortTransitionBarChart,
        // before each chart asks generateBarChartData for its bars.
        initMyOperatingExpenseAverageBarChart();
        initEffortTransitionBarChart();
    }

    private void initMyOperatingExpenseAverageBarChart() {
        myOperatingExpenseAverageBarChart.getDescription().setEnabled(false);
        myOperatingExpenseAverageBarChart.setBackgroundColor(Color.TRANSPARENT);
        myOperatingExpenseAverageBarChart.setDrawGridBackground(false);
        myOperatingExpenseAverageBarChart.setHighlightFullBarEnabled(true);

        myOperatingExpenseAverageBarChart.getAxisLeft().setDrawGridLines(false);
        myOperatingExpenseAverageBarChart.getAxisRight().setDrawGridLines(false);
        myOperatingExpenseAverageBarChart.getXAxis().setDrawGridLines(false);

        // scaling
        myOperatingExpenseAverageBarChart.setPinchZoom(false);
        myOperatingExpenseAverageBarChart.setTouchEnabled(false);

        myOperatingExpenseAverageBarChart.setDrawBarShadow(true);
        myOperatingExpenseAverageBarChart.getLegend().setEnabled(false);

        XAxis xAxis = myOperatingExpenseAverageBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setCenterAxisLabels(false);
        xAxis.setSpaceMax(0.9f);
        xAxis.setSpaceMin(0.9f);

        xAxis.setTextSize(7f);
        xAxis.setGranularity(1f);

        xAxis.setTextColor(Color.BLACK);

        // One label per month bar, together with a granularity of 1, so each bar gets exactly one
        // label.
        xAxis.setLabelCount(mMonths.length);

        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.TRANSPARENT);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps a bar index to its month label, wrapping with the modulo; for example 1
                // gives "6월", and 5 also gives "6월" because 5 % 4 = 1.
                return mMonths[((int) value) % mMonths.length];

            }
        });

        // Despite its name, yRight holds the left axis, which the data set depends on and which
        // carries the average limit line; its labels and line are hidden, so only bars, zero line
        // and limit line show.
        YAxis yRight = myOperatingExpenseAverageBarChart.getAxisLeft();
        yRight.setAxisMinimum(0f);

        yRight.setDrawLabels(false);
        yRight.setDrawAxisLine(false);
        yRight.setDrawGridLines(false);

        yRight.setDrawZeroLine(true); // draw a zero line
        yRight.setDrawLimitLinesBehindData(false); // draw limit lines on top of data

        YAxis yLeft = myOperatingExpenseAverageBarChart.getAxisRight();
        yLeft.setAxisMinimum(0f);
        myOperatingExpenseAverageBarChart
                .setVisibleYRangeMaximum(200f, YAxis.AxisDependency.LEFT);

        yLeft.setEnabled(false);

        myOperatingExpenseAverageBarChart.getLegend().setEnabled(false);

        // 애니메이션
        myOperatingExpenseAverageBarChart.animateY(2000, Easing.EasingOption.EaseOutBack);

        // 데이터
        myOperatingExpenseAverageBarChart.setData(generateBarChartData(myOperatingExpenseAverageBarChart, "operating_expense_average"));

        // 차트 업데이트
        myOperatingExpenseAverageBarChart.invalidate();
    }

    private void initEffortTransitionBarChart() {
        // Labels "1일" to "31일". Their count fixes the number of daily bars at 31 whatever the
        // month.
        mDays = new String[31];

        for (int i = 0; i < mDays.length; i++) {
            mDays[i] = (i + 1) + "일";
        }

        effortTransitionBarChart.getDescription().setEnabled(false);
        effortTransitionBarChart.setBackgroundColor(Color.TRANSPARENT);
        effortTransitionBarChart.setDrawGridBackground(false);
        effortTransitionBarChart.setDrawBarShadow(false);
        effortTransitionBarChart.setHighlightFullBarEnabled(false);

        effortTransitionBarChart.getAxisLeft().setDrawGridLines(false);
        effortTransitionBarChart.getAxisRight().setDrawGridLines(false);
        effortTransitionBarChart.getXAxis().setDrawGridLines(false);

        // scaling
        effortTransitionBarChart.setPinchZoom(false);
        effortTransitionBarChart.setTouchEnabled(false);

        effortTransitionBarChart.setDrawBarShadow(true);

        // Overridden below by setDrawLimitLinesBehindData(false) on the same axis, so the average
        // line is drawn over the bars.
        effortTransitionBarChart.getAxisLeft().setDrawLimitLinesBehindData(true);

        // 애니메이션
        effortTransitionBarChart.animateY(3000, Easing.EasingOption.EaseOutBack);

        Legend l = effortTransitionBarChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        YAxis yLeft = effortTransitionBarChart.getAxisRight();
        yLeft.setEnabled(false);

        // As in the other chart, yRight is the left axis; it is pinned to 0 to 5 so the effort
        // scores share a fixed scale.
        YAxis yRight = effortTransitionBarChart.getAxisLeft();

        yRight.setAxisMinimum(0f);
        yRight.setAxisMaximum(5f);

        yRight.setEnabled(true);

        yRight.setDrawLabels(false);
        yRight.setDrawAxisLine(false);
        yRight.setDrawGridLines(false);

        yRight.setDrawZeroLine(true); // draw a zero line
        yRight.setDrawLimitLinesBehindData(false); // draw limit lines on top of data

        XAxis xAxis = effortTransitionBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);

        // Bar index i shows day i + 1, so index 0 is "1일" and index 30 is "31일".
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                return mDays[((int) value) % mDays.length];

            }
        });

        // 데이터
        effortTransitionBarChart.setData(generateBarChartData(effortTransitionBarChart, "effort_transition"));

        // 차트 업데이트
        effortTransitionBarChart.invalidate();
    }

    /**
     * Builds the bars for either chart. Any type other than "operating_expense_average" takes the
     * effort path with mDays. It also adds an average limit line to barChart's left axis as a side
     * effect, so each call adds another line and is meant to run once per chart view.
     */
    private BarData generateBarChartData(BarChart barChart, String type) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Integer> lineEntries = new ArrayList<>();
        // Bar count: 4 for the expense chart from mMonths, 31 for the effort chart from mDays.
        int range = type.equals("operating_expense_average")? mMonths.length : mDays.length;

        for (int index = 0; index < range; index++) {
            if (type.equals("operating_expense_average")) {
                // The float goes into the bar, but lineEntries keeps it truncated to int, so the
                // average line is based on whole numbers.
                float mult = Tools.getRandomFloat(12000, 8000);
                entries.add(new BarEntry(index, mult));
                lineEntries.add((int) mult);
            } else {
                int randomNum = Tools.getRandomInt(6, 0);
                entries.add(new BarEntry(index, randomNum));
                lineEntries.add(randomNum);
            }
        }

        // The average of the same values the bars show, drawn as a dashed line labelled "평균"; for
        // example scores 2, 4 and 3 put it at 3.
        LimitLine line = new LimitLine((float) Tools.calculateAverage(lineEntries), "평균");
        line.setLineWidth(1f);
        line.setLineColor(Color.BLACK);
        line.setTextColor(Color.BLACK);
        line.setTextSize(7f);
        line.enableDashedLine(10f, 10f, 0f);

        barChart.getAxisLeft().addLimitLine(line);

        // 설정
        BarDataSet barDataSet;
        // Expense bars show their values and have an empty legend label; effort bars hide values
        // and get the "노력점수" label, which the effort chart's legend displays.
        if (type.equals("operating_expense_average")) {
            barDataSet = new BarDataSet(entries, "");
            barDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.bar_chart_value_color));
            barDataSet.setDrawValues(true);
        } else {
            barDataSet = new BarDataSet(entries, "노력점수");
            barDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.main_dark_color));
            barDataSet.setDrawValues(false);
        }

        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(7f);
        // Binds the bars to the left axis, the one configured above and the one holding the limit
        // line.
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        barDataSet.setBarShadowColor(ContextCompat.getColor(getActivity(), R.color.grey_10));
        barDataSet.setBarBorderColor(ContextCompat.getColor(getActivity(), R.color.main_color));
        barDataSet.setBarBorderWidth(.5f);

        BarData barData = new BarData(barDataSet);
        // A width of 0.6 of each x unit leaves a gap between neighbouring bars.
        barData.setBarWidth(0.6f);

        return barData;
    }

    /**
     * Shared by the three expense rows; it picks the detail activity from the clicked view's id.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;

            switch (view.getId()) {
                case R.id.electricity_layout:
                    intent = new Intent(getActivity(), ElectronicPowerExpenseUsageActivity.class);

                    break;
                case R.id.personnel_layout:
                    intent = new Intent(getActivity(), PersonnelExpenseUsageActivity.class);

                    break;
                case R.id.supplies_layout:
                    intent = new Intent(getActivity(), SuppliesExpenseUsageActivity.class);

                    break;
            }

            // A view with any other id leaves intent null, so nothing is started.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };
}
