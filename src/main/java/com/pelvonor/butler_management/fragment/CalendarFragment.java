/*
 * Builds a month grid of calendar cells from a list of daily expense totals and hands it to
 * AdapterCalendarGridCell. newInstance packs a type string and the list into the arguments.
 * onCreateView inflates the layout and runs initComponent, which reads the year and month shown in
 * the host activity's text views and calls makeCalendarList. That method fills calList with gray
 * cells from the previous month, one colored cell per daily entry and gray cells from the next
 * month until the row of seven is complete, and then sets the adapter.
 */
package com.pelvonor.butler_management.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterCalendarGridCell;
import com.pelvonor.butler_management.model.CalendarItem;
import com.pelvonor.butler_management.model.CategoryExpense;
import com.pelvonor.butler_management.model.DailyTotalExpense;
import com.pelvonor.butler_management.util.CalendarHelper;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarFragment extends Fragment {
    View rootView;

    Context mContext;
    AdapterCalendarGridCell adapter;
    private GridView calendarView;
    /**
     * Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting this gives the number of leading
     * cells, and day numbers start at 1.
     */
    private static final int DAY_OFFSET = 1;

    // UI
    TextView yearTextView;                  // 연 텍스트뷰
    TextView monthTextView;                 // 월 텍스트 뷰
    TextView totalCountTextView;            // 전체 개수
    TextView totalCostTextView;
    TextView totalReductionTextView;
    TextView totalReductionUnitTextView;

    int lastDays;

    String currentYear;
    String currentMonth;
    int year;
    int month;

    /**
     * Passed unchanged to the adapter. It is null until initComponent reads it from the arguments.
     */
    private String type = null;

    LoadingDialog mLoading;

    ArrayList<DailyTotalExpense> dailyTotalExpense;
    // 캘린더 생성을 위한 어레이리스트
    private ArrayList<CalendarItem> calList = new ArrayList<>();

    public CalendarFragment() {
        // Required empty public constructor
    }

    /**
     * The list must hold one entry per day of the month in order, because makeCalendarList turns
     * entry i - 1 into day i.
     */
    public static CalendarFragment newInstance(String type, ArrayList<DailyTotalExpense> dailyTotalExpense) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        args.putParcelableArrayList("DATA", dailyTotalExpense);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        initComponent();

        return rootView;
    }

    private void initComponent() {
        // Without an attached activity, arguments or the "DATA" list, nothing is built and
        // calendarView stays unset.
        if (getActivity() != null && getArguments() != null && getArguments().getParcelableArrayList("DATA") != null) {
            // 초기화
            this.type = getArguments().getString("TYPE");
            this.dailyTotalExpense = new ArrayList<>();
            this.dailyTotalExpense = getArguments().getParcelableArrayList("DATA");
            this.mContext = getActivity();

            // These views are looked up in the host activity, not in this fragment's layout, so
            // the activity must contain them before this fragment's view is created.
            yearTextView = getActivity().findViewById(R.id.year_text_view);
            monthTextView = getActivity().findViewById(R.id.month_text_view);
            totalCountTextView = getActivity().findViewById(R.id.total_count_text_view);
            totalCostTextView = getActivity().findViewById(R.id.total_cost_text_view);
            totalReductionTextView = getActivity().findViewById(R.id.total_reduction_text_view);
            totalReductionUnitTextView = getActivity().findViewById(R.id.total_reduction_unit_text_view);

            currentYear = yearTextView.getText().toString();
            currentMonth = monthTextView.getText().toString();

            calendarView = rootView.findViewById(R.id.calendar);

            // The month and year come from the text on screen; text that is not a plain integer
            // makes parseInt throw NumberFormatException.
            month = Integer.parseInt(currentMonth);
            year = Integer.parseInt(currentYear);

            makeCalendarList(month, year, dailyTotalExpense);
        }
    }

    // 캘린더생성
    private void makeCalendarList(int month, int year, ArrayList<DailyTotalExpense> dailyTotalExpense) {
        // The list gets leading gray cells, then one cell per dailyTotalExpense entry with entry i
        // - 1 as day i, then trailing gray cells. A view made again starts from an empty list.
        calList.clear();
        Calendar cal;

        cal = Calendar.getInstance();

        // Calendar months are zero-based, so month - 1 selects the shown month, and day 1 gives
        // the weekday of the first.
        cal.set(year, (month - 1), 1);

        lastDays = cal.getActualMaximum(Calendar.DATE);

        // Previous and next month with their years, which label the gray cells; January reaches
        // back to December of year - 1, and December moves forward to January of year + 1.
        int lastMonth = (month - 1);
        int nextMonth = (month + 1);
        int lastYear = year;
        int lastDay;

        int nextYear = year;

        if (month == 12) {
            lastDay = CalendarHelper.getLastDay((month - 1), year);
            nextYear = (year + 1);
            nextMonth = 1;
        } else if (month == 1) {
            lastMonth = 12;
            nextMonth = (month + 1);
            lastYear = (year - 1);
            lastDay = CalendarHelper.getLastDay(12, lastYear);
        } else {
            lastDay = CalendarHelper.getLastDay((month - 1), year);
        }

        // 1일 앞에 비는 칸 수 (일요일 = 0)
        int dayNumber = cal.get(Calendar.DAY_OF_WEEK) - CalendarFragment.DAY_OFFSET;

        // 이전 달
        for (int i = 0; i < dayNumber; i++) {
            // Counts back from the previous month's last day; for example, if the month starts on
            // a Wednesday, dayNumber is 3 and a last day of 30 gives cells 28, 29 and 30.
            String days = String.valueOf((lastDay - dayNumber + CalendarFragment.DAY_OFFSET) + i);
            // The key is month and day as two digits each, so month 3 and day 5 give "0305".
            String key = String.format(Locale.getDefault(), "%02d", lastMonth) + String.format(Locale.getDefault(), "%02d", Integer.parseInt(days));

            addCalendarItem(String.valueOf(lastYear), String.valueOf(lastMonth), days, 0, "GRAY", key, 0, 0, null);
        }

        // One cell per list entry, whatever the real length of the month.
        for (int i = CalendarFragment.DAY_OFFSET; i <= dailyTotalExpense.size(); i++) {
            int weekend;
            String key;

            // 해당 월
            String dt = year + String.format(Locale.getDefault(), "%02d", month) + String.format(Locale.getDefault(), "%02d", i);
            // dt is the year followed by the same four digits, which is what WeekendValue parses;
            // key drops the year.
            key = String.format(Locale.getDefault(), "%02d", month) + String.format(Locale.getDefault(), "%02d", i);
            // cost is truncated to int, and count must be an integer string or parseInt throws out
            // of this method.
            int cost = (int) dailyTotalExpense.get(i - 1).cost;
            int count = Integer.parseInt(dailyTotalExpense.get(i - 1).count);

            try {
                weekend = CalendarHelper.WeekendValue(dt);

                // WeekendValue 1 makes the cell RED, 7 makes it BLUE, and any other value makes it
                // BLACK.
                if (weekend == 1)
                    addCalendarItem(String.valueOf(year), String.valueOf(month), String.valueOf(i), weekend, "RED", key, count, cost, dailyTotalExpense.get(i - 1).categoryExpenseList);
                else if (weekend == 7)
                    addCalendarItem(String.valueOf(year), String.valueOf(month), String.valueOf(i), weekend, "BLUE", key, count, cost, dailyTotalExpense.get(i - 1).categoryExpenseList);
                else
                    addCalendarItem(String.valueOf(year), String.valueOf(month), String.valueOf(i), weekend, "BLACK", key, count, cost, dailyTotalExpense.get(i - 1).categoryExpenseList);
            } catch (ParseException e) {
                // If parsing fails, that day's cell is skipped and the grid shifts by one cell.
                e.printStackTrace();
            }
        }

        // 다음 달 (calList.size() 는 매 반복마다 다시 계산되어 7의 배수까지 채움)
        for (int i = 0; i < calList.size() % 7; i++) {
            // For example, 33 cells so far get two gray cells, days 1 and 2 of nextMonth, for a
            // total of 35; 35 cells get none.
            String days = String.valueOf(i + 1);
            String key = String.format(Locale.getDefault(), "%02d", nextMonth) + String.format(Locale.getDefault(), "%02d", Integer.parseInt(days));

            addCalendarItem(String.valueOf(nextYear), String.valueOf(nextMonth), days, 0, "GRAY", key, 0, 0, null);
        }

        // 그리드 생성
        adapter = new AdapterCalendarGridCell(mContext, calList, dailyTotalExpense, this.type);
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
    }

    // 달력 항목 생성
    private CalendarItem calendarItem(String year, String month, String day, int weekend, String color, String key,
                                      int count, int cost, ArrayList<CategoryExpense> categoryExpenses) {
        // The event is always an empty string, and gray cells carry zero count, zero cost and a
        // null category list.
        CalendarItem calendarItem = new CalendarItem();

        calendarItem.setYear(year);
        calendarItem.setMonth(month);
        calendarItem.setDay(day);
        calendarItem.setWeekDay(weekend);
        calendarItem.setColor(color);
        calendarItem.setEvent("");
        calendarItem.setKey(key);
        calendarItem.setCount(count);
        calendarItem.setCost(cost);
        calendarItem.setCategoryList(categoryExpenses);

        return calendarItem;
    }

    // 달력 항목 추가
    private void addCalendarItem(String year, String month, String day, int weekend, String color, String key, int count, int cost, ArrayList<CategoryExpense> categoryExpenses) {
        CalendarItem item = calendarItem(year, month, day, weekend, color, key, count, cost, categoryExpenses);
        calList.add(item);
    }
}
