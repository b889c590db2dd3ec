/*
 * Turns a list of CalendarItem days into the cells of a calendar grid. getView inflates
 * calendar_cell only when no recycled view is passed. It then looks up the cell's child views into
 * instance fields and rewrites the day number, count and cost text, visibility and colours for the
 * item at that position. Each bind installs a new click listener. For a day carrying a category
 * list, that listener starts WritingAccountBookActivity with the day's zero-padded date, totals
 * and list. Cell positions map one to one onto the list, which also backs getCount, getItem and
 * the item ids.
 */
package com.pelvonor.butler_management.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.github.mikephil.charting.utils.Utils;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.WritingAccountBookActivity;
import com.pelvonor.butler_management.model.CalendarItem;
import com.pelvonor.butler_management.model.DailyTotalExpense;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterCalendarGridCell extends BaseAdapter {

    private static final String TAG = AdapterCalendarGridCell.class.getSimpleName();
    /**
     * One entry per grid cell, indexed by adapter position; held by reference, so getCount and
     * getView always read the caller's current contents.
     */
    private ArrayList<CalendarItem> list;
    private ArrayList<DailyTotalExpense> tot_list;
    private String type;

    private Context mContext;

    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * Both lists are dereferenced by the size log, so passing null for either throws a
     * NullPointerException here.
     */
    public AdapterCalendarGridCell(Context localContext, ArrayList<CalendarItem> dayList, ArrayList<DailyTotalExpense> exp_list, String type) {
        this.mContext = localContext;
        this.list = dayList;
        this.tot_list = exp_list;
        Log.e("calList/totalList 사이즈 : ", list.size() + " / " + tot_list.size());
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled cell arrives with the previous position's text, visibility and background
        // still applied; these are set again below for the new position.
        if (view == null) {
            // Get a new instance of the row layout view
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.calendar_cell, parent, false);
        }

        // These fields are overwritten on every call, so after getView returns they point into the
        // most recently bound cell; the click listener relies only on captured locals, not on
        // them.
        gridCellLayout = (LinearLayoutCompat) view.findViewById(R.id.calendar_day_grid_cell);
        gridCellDay = (TextView) view.findViewById(R.id.day_tv);
        expenseCountLayout = (LinearLayoutCompat) view.findViewById(R.id.expense_count_layout);
        expenseCostLayout = (LinearLayoutCompat) view.findViewById(R.id.expense_cost_layout);

        expenseCountNumTv = (TextView) view.findViewById(R.id.expense_count_num_text_view);
        expenseCountUnitTv = (TextView) view.findViewById(R.id.expense_count_unit_text_view);
        expenseTv = (TextView) view.findViewById(R.id.expense_text_view);
        expenseCostUnitTv = (TextView) view.findViewById(R.id.expense_cost_unit_text_view);

        String theDay = list.get(position).getDay();
        // The month is parsed to an int, so a value like "03" becomes 3; the tag below uses it
        // unpadded and the click intent pads it back to two digits. A non-numeric month throws
        // NumberFormatException.
        int theMonth = Integer.parseInt(list.get(position).getMonth());
        String theYear = list.get(position).getYear();
        list.get(position).getEvent();

        //Add day to calendar
        gridCellDay.setText(theDay);

        // The size comes from MPAndroidChart's dp-to-pixel conversion of 2, so it grows with
        // screen density, and setTextSize reads the number as sp.
        expenseTv.setTextSize(Utils.convertDpToPixel(2));
        expenseCostUnitTv.setTextSize(Utils.convertDpToPixel(2));
        // Count and cost are shown only when both are non-zero, so a day with 3 entries but cost 0
        // hides both rows. INVISIBLE keeps the rows' space, so cell heights stay equal.
        if (list.get(position).getCount() == 0 || list.get(position).getCost() == 0) {
            expenseCountLayout.setVisibility(View.INVISIBLE);
            expenseCostLayout.setVisibility(View.INVISIBLE);
        } else {
            expenseCountLayout.setVisibility(View.VISIBLE);
            expenseCostLayout.setVisibility(View.VISIBLE);
            // Korean-locale grouping, so a count of 1200 reads "1,200"; the cost below is
            // formatted the same way, with 45000 shown as "45,000".
            expenseCountNumTv.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(list.get(position).getCount()));

            expenseTv.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(list.get(position).getCost()));

        }

        // The tag has the form day-month-year with the month unpadded, so day "7" and month 3 give
        // "7-3-" followed by the year.
        gridCellLayout.setTag(theDay + "-" + theMonth + "-" + theYear);

        // Color names are matched exactly and case-sensitively. getColor() must not be null. RED
        // also colors the cost text. CYAN changes only the background. A reused cell first gets
        // the plain background and the unit's cost colour back.
        gridCellLayout.setBackgroundColor(Color.WHITE);
        expenseTv.setTextColor(expenseCostUnitTv.getCurrentTextColor());
        if (list.get(position).getColor().equals("GRAY")) {
            gridCellDay.setTextColor(Color.LTGRAY);
        }
        if (list.get(position).getColor().equals("BLACK")) {
            gridCellDay.setTextColor(Color.BLACK);
        }
        if (list.get(position).getColor().equals("RED")) {
            gridCellDay.setTextColor(Color.RED);
            expenseTv.setTextColor(Color.RED);
        }
        if (list.get(position).getColor().equals("BLUE")) {
            gridCellDay.setTextColor(Color.BLUE);
        }
        if (list.get(position).getColor().equals("CYAN")) {
            gridCellLayout.setBackgroundColor(Color.CYAN);
        }

        // A new listener replaces the previous one on each bind, so a recycled cell responds for
        // its current position rather than the one it showed before.
        gridCellLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logs category, cnt and cost for every entry in the day's category list, or a
                // null marker when the day has none.
                if(list.get(position).categoryExpenseList !=null){
                    for(int i = 0 ; i < list.get(position).categoryExpenseList.size(); i++){
                        Log.e(i+ " 번째 category : ", list.get(position).categoryExpenseList.get(i).category+ " ");
                        Log.e(i+ " 번째 count : ", list.get(position).categoryExpenseList.get(i).cnt+ " ");
                        Log.e(i+ " 번째 cost : ", list.get(position).categoryExpenseList.get(i).cost+ " ");

                    }
                }else{
                    Log.e("categoryList : ", "null");
                }

                // Taps on days whose category list is null do nothing beyond the log above.
                if(list.get(position).categoryExpenseList !=null) {
                    String selectedGridDate = (String) v.getTag();
                    Intent passDate = new Intent(mContext, WritingAccountBookActivity.class);
                    passDate.putExtra("YEAR", theYear);
                    // Both parts are zero-padded to two digits: month 3 becomes "03" and day "7"
                    // becomes "07". A non-numeric day string throws here.
                    passDate.putExtra("MONTH", String.format(Locale.getDefault(),"%02d", theMonth));
                    passDate.putExtra("DAY", String.format(Locale.getDefault(),"%02d", Integer.parseInt(theDay)));
                    passDate.putExtra("TOT_COST", list.get(position).getCost());
                    passDate.putExtra("TOT_CNT", list.get(position).getCount());
                    // The day's category list travels as a parcelable array list, so its element
                    // type must implement Parcelable.
                    passDate.putParcelableArrayListExtra("LIST", list.get(position).categoryExpenseList);

                    mContext.startActivity(passDate);
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, and hasStableIds reports them as stable, so an id belongs to a
        // slot in the grid rather than to a particular day.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private LinearLayoutCompat gridCellLayout;
    LinearLayoutCompat expenseCountLayout;
    LinearLayoutCompat expenseCostLayout;

    TextView gridCellDay, expenseCountNumTv, expenseCountUnitTv, expenseTv, expenseCostUnitTv;
}
