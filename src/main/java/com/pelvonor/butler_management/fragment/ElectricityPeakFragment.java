/*
 * Draws peak values from a ManagePeak list as a bubble chart. The x-axis labels depend on an
 * inquiry type (일별, 주간별, 월별 or 연별) read from the arguments. Each label array has a "blank" slot at
 * each end; the axis formatter prints those as empty and the data generator puts zero-size bubbles
 * there. The slots in between read peakList items in order. The shared fields labels,
 * selectedMeridiem, inquireType and peakList carry state from initComponent into initBubbleChart
 * and the two listeners. For the daily type, a toggle switches between AM and PM hours. The date
 * arrows move the shown date by one day; both controls redraw the chart from the same peakList.
 */
package com.pelvonor.butler_management.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.ManagePeak;
import com.pelvonor.butler_management.util.Tools;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ElectricityPeakFragment extends Fragment {

    View rootView;

    ToggleSwitch switchButton;

    BubbleChart bubbleChart;

    ArrayList<ManagePeak> peakList;

    String inquireType;

    RelativeLayout topLayout;

    TextView noDataTextView, dateTextView, dayOfTheWeekTextView;

    ImageView previousMonthButton, nextMonthButton;

    /**
     * selectDateListener parses dateTextView's text with this same pattern, so any text put there
     * must keep the format.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일");

    /**
     * Holds "AM" or "PM". It is set to "AM" in initComponent before the first chart, because
     * initBubbleChart calls equals on it for the daily type.
     */
    String selectedMeridiem = null;

    /**
     * Filled only for 연별, with one slot per peakList item plus a blank at each end.
     */
    String[] years;

    /**
     * Six two-hour slots between two blanks, so a daily chart reads six peakList items per
     * half-day.
     */
    String[] daysAm = {"blank", "02:00", "04:00", "06:00", "08:00", "10:00", "12:00", "blank"};
    String[] daysPm = {"blank", "14:00", "16:00", "18:00", "20:00", "22:00", "24:00", "blank"};
    String[] weeks = {"blank", "첫째주", "둘째주", "셋째주", "넷째주", "blank"};
    String[] months = {"blank", "1월", "2월", "3월", "4월", "5월", "6월", "7월", "8월", "9월", "10월", "11월", "12월", "blank"};

    /**
     * Starts as the AM set, so a type that matches no case in initBubbleChart charts with these
     * labels.
     */
    String[] labels = daysAm;

    public ElectricityPeakFragment() {

    }

    /**
     * Stores the type under "TYPE" and the list under "PEAK_LIST", the keys initComponent reads
     * back.
     */
    public static ElectricityPeakFragment newInstance(String type, ArrayList<ManagePeak> peakList) {
        ElectricityPeakFragment fragment = new ElectricityPeakFragment();
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        args.putParcelableArrayList("PEAK_LIST", peakList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_electricity_peak, container, false);

        initComponent();

        return rootView;
    }

    private void initComponent() {
        topLayout = rootView.findViewById(R.id.top_layout);

        noDataTextView = rootView.findViewById(R.id.no_data_text_view);

        nextMonthButton = rootView.findViewById(R.id.next_month_button);
        previousMonthButton = rootView.findViewById(R.id.previous_month_button);
        dateTextView = rootView.findViewById(R.id.date_text_view);

        dayOfTheWeekTextView = rootView.findViewById(R.id.day_of_the_week_text_view);

        previousMonthButton.setOnClickListener(selectDateListener);
        nextMonthButton.setOnClickListener(selectDateListener);

        // Seeds the date row with today's date in the sdf pattern, with the weekday derived from
        // that same string.
        String today = sdf.format(new Date());
        dateTextView.setText(today);
        dayOfTheWeekTextView.setText(Tools.getDayOfTheWeek2(getActivity(), today));

        switchButton = rootView.findViewById(R.id.switch_button_1);

        bubbleChart = rootView.findViewById(R.id.bubble_chart);

        // Without arguments nothing is charted and the switch gets no listener. newInstance always
        // supplies them.
        if (getArguments() != null) {
            // The "" default gives an empty type when the key is absent, and the no-data text then
            // shows.
            inquireType = getArguments().getString("TYPE", "");
            peakList = getArguments().getParcelableArrayList("PEAK_LIST");

            if (inquireType != null && !inquireType.equals("")) {
                noDataTextView.setVisibility(View.GONE);
            } else {
                noDataTextView.setVisibility(View.VISIBLE);
            }

            if (inquireType.equals("일별")) {
                switchButton.setVisibility(View.VISIBLE);
            } else {
                switchButton.setVisibility(View.GONE);

                if (inquireType.equals("연별")) {
                    int index = 0;

                    // For example, three items give a length-5 array: blank, the three years in
                    // list order, then blank.
                    years = new String[peakList.size() + 2];

                    for (int i = 0; i < peakList.size() + 2; i++) {
                        if (i == 0 || i == (peakList.size() + 1)) {
                            years[i] = "blank";
                        } else {
                            years[i] = peakList.get(index).year;
                            index++;
                        }
                    }
                }
            }

            // This runs before initSwitchButton attaches the listener, so the first chart is drawn
            // by the explicit call below, not by the toggle.
            switchButton.setCheckedPosition(0);
            selectedMeridiem = "AM";

            initBubbleChart(peakList);

            initSwitchButton();
        }
    }

    /**
     * Picks the label array for the inquiry type, sets up a non-interactive chart with a single
     * bottom x-axis, then installs freshly generated data. Every redraw comes back here.
     */
    private void initBubbleChart(ArrayList<ManagePeak> peakList) {
        // A switch on a null String throws. An unknown type keeps whatever labels already holds.
        // Every type except 일별 hides the date row.
        switch (inquireType) {
            case "일별":
                if (selectedMeridiem.equals("AM")) {
                    labels = daysAm;
                } else {
                    labels = daysPm;
                }
                break;
            case "주간별":
                labels = weeks;
                // The date row applies only to daily data, so the weekly, monthly and yearly views
                // remove it.
                topLayout.setVisibility(View.GONE);
                break;
            case "월별":
                labels = months;
                topLayout.setVisibility(View.GONE);
                break;
            case "연별":
                labels = years;
                topLayout.setVisibility(View.GONE);
                break;
        }

        bubbleChart.getDescription().setEnabled(false);

        bubbleChart.setDrawGridBackground(false);

        bubbleChart.setTouchEnabled(false);

        // disable scaling and dragging
        bubbleChart.setDragEnabled(false);
        bubbleChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        bubbleChart.setPinchZoom(false);

        bubbleChart.getLegend().setEnabled(false);

        //Initialize YAxis
        YAxis yAxis = bubbleChart.getAxisLeft();
        // The 30% padding at top and bottom keeps the bubbles from touching the chart edges.
        yAxis.setSpaceTop(30f);
        yAxis.setSpaceBottom(30f);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);

        bubbleChart.getAxisRight().setEnabled(false);

        XAxis xAxis = bubbleChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Forcing exactly labels.length labels gives every slot, padding included, one label
        // position.
        xAxis.setLabelCount(labels.length, true);
        xAxis.setCenterAxisLabels(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextSize(10f);

        // Granularity 1 keeps axis labels on whole x values, which line up with the bubble
        // positions 0..labels.length-1.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The modulo maps each x value onto the label array. With daysAm, x 3 gives
                // "06:00" and x 0 gives "blank", which prints as empty.
                if (labels[(int) value % labels.length].equals("blank")) {
                    return "";
                }

                return labels[(int) value % labels.length];
            }
        });

        // Must run after labels is chosen, because generateBubbleData sizes and offsets its reads
        // from labels.
        BubbleData data = generateBubbleData(peakList);

        bubbleChart.setData(data);
        bubbleChart.animateXY(1000, 1000);
        bubbleChart.invalidate();
    }

    private BubbleData generateBubbleData(ArrayList<ManagePeak> peakList) {
        ArrayList<BubbleEntry> bubbleEntryArrayList = new ArrayList<>();
        // The PM hours follow the six AM hours in the day's list.
        int peakIndex = labels == daysPm ? daysAm.length - 2 : 0;

        Log.e("temp length : ", labels.length + " ");
        // This reads labels.length - 2 peakList items in order from peakIndex. A shorter list
        // makes get() throw.
        for (int i = 0; i < labels.length; i++) {
            if (i == 0 || i == (labels.length - 1)) {
                // The end slots get a zero y and zero size, so they take up axis positions without
                // drawing a visible bubble.
                bubbleEntryArrayList.add(new BubbleEntry(i, 0, 0));
            } else {
                if (peakList.get(peakIndex).peak == 0) {
                    bubbleEntryArrayList.add(new BubbleEntry(i, 0, 0));
                } else {
                    // Normalisation is turned off below, so 0.7 is a raw size shared by every
                    // non-zero bubble and does not scale with the peak.
                    bubbleEntryArrayList.add(new BubbleEntry(i, (float) peakList.get(peakIndex).peak, .7f));
                }
                peakIndex++;
            }
        }

        BubbleDataSet set = new BubbleDataSet(bubbleEntryArrayList, "");

        set.setDrawIcons(false);

        set.setColor(ContextCompat.getColor(getActivity(), R.color.main_dark_color));

        set.setDrawValues(true);
        set.setValueTextSize(7f);
        set.setValueFormatter(new MyValueFormatter());
        set.setValueTextColor(Color.WHITE);
        set.setNormalizeSizeEnabled(false);

        ArrayList<IBubbleDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BubbleData data = new BubbleData(dataSets);
        data.setHighlightCircleWidth(1.5f);
        // The y range runs from -0.5 to 1.5 times the largest peak, which centres the bubbles
        // vertically. A maximum of 200 gives -100 to 300.
        bubbleChart.getAxisLeft().setAxisMinimum(data.getYMax() * -0.5f);
        bubbleChart.getAxisLeft().setAxisMaximum(data.getYMax() * 1.5f);

        return data;
    }

    /**
     * Labels each bubble with its y value in grouped thousands and no decimals. A y of 1234567.8
     * prints as "1,234,568".
     */
    private static class MyValueFormatter implements IValueFormatter {

        private final DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Reads the entry's y directly instead of the passed value, so the label is the peak,
            // not the bubble size.
            return mFormat.format(entry.getY());
        }
    }

    /**
     * Only the daily type shows this switch. It redraws with the matching half-day labels each
     * time the position changes.
     */
    private void initSwitchButton() {
        switchButton.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
            @Override
            public void onToggleSwitchChanged(int position) {
                // Position 0 means AM and any other position means PM. selectedMeridiem is updated
                // too, because initBubbleChart re-picks labels from it for 일별.
                if (position == 0) {
                    labels = daysAm;
                    selectedMeridiem = "AM";
                } else {
                    labels = daysPm;
                    selectedMeridiem = "PM";
                }

                initBubbleChart(peakList);
            }
        });
    }

    /**
     * Moves the shown date by one day in either direction, refreshes the weekday, then redraws.
     */
    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String currentText = dateTextView.getText().toString();

            int days = 0;

            // A click from any other id leaves days at 0, so the date is re-shown unchanged.
            switch (v.getId()) {
                case R.id.previous_month_button:
                    days = -1;
                    break;
                case R.id.next_month_button:
                    days = 1;
                    break;
            }

            try {
                Date formattedDate = sdf.parse(currentText);

                Calendar cal = Calendar.getInstance();
                cal.setTime(formattedDate);
                // Calendar.add rolls across month and year ends, so 31 Dec plus one day becomes 1
                // Jan.
                cal.add(Calendar.DATE, days);
                Date modifiedTime = cal.getTime();

                String date = sdf.format(modifiedTime);
                dateTextView.setText(date);
                dayOfTheWeekTextView.setText(Tools.getDayOfTheWeek2(getActivity(), date));

                initBubbleChart(peakList);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };
}
