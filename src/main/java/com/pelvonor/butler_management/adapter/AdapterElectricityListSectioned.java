/*
 * Lists DailyPeak records in a RecyclerView, one item_electricity_order_by_date row per record.
 * Each row shows a Korean-formatted date with its weekday label and the record's peak value. Taps
 * go to an optional listener along with the record and its position, and getItemCount logs the
 * size each time it is asked.
 */
package com.pelvonor.butler_management.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.DailyPeak;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterElectricityListSectioned extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private List<DailyPeak> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, DailyPeak obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTextView;
        public TextView todayElectricityExpenseTextView;
        public RelativeLayout lytParent;

        public OriginalViewHolder(View v) {
            super(v);
            lytParent = (RelativeLayout) v.findViewById(R.id.lyt_parent);
            todayElectricityExpenseTextView = (TextView) v.findViewById(R.id.today_electricity_expense_text_view);
            dateTextView = (TextView) v.findViewById(R.id.date_text_view);
        }
    }

    public AdapterElectricityListSectioned(Context ctx, List<DailyPeak> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_electricity_order_by_date, parent, false);
        OriginalViewHolder vh = new OriginalViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DailyPeak currentItem = items.get(position);
        if (holder instanceof AdapterElectricityListSectioned.OriginalViewHolder) {
            final AdapterElectricityListSectioned.OriginalViewHolder view = (AdapterElectricityListSectioned.OriginalViewHolder) holder;
            // date must split on '-' into at least three parts, year first. Fewer parts throw
            // ArrayIndexOutOfBoundsException, and non-numeric month or day parts throw
            // NumberFormatException.
            String[] date = currentItem.date.split("-");

            String year = date[0];
            // %01d strips leading zeros, so a month part "04" shows as 4 and "12" stays 12; the
            // year part is used exactly as given.
            String month = String.format(Locale.getDefault(), "%01d", Integer.parseInt(date[1]));
            String day = String.format(Locale.getDefault(), "%01d", Integer.parseInt(date[2]));
            // The text reads "<year>년 <month>월 <day>일 / " followed by the week field, so parts
            // "04" and "09" yield "4월 9일" in the middle.
            String formattedDate = year + "년 " + month + "월 " + day + "일 / " + currentItem.week;
            view.dateTextView.setText(formattedDate);
            // peak is shown through String.valueOf with no digit grouping, unlike the Korean
            // number formatting in the cost lists.
            view.todayElectricityExpenseTextView.setText(String.valueOf(currentItem.peak));

            view.lytParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The tap hands over the record re-read from items at the bound position.
                        mOnItemClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often during layout, so this line logs repeatedly.
        Log.e("getItemCount : ",items.size()+" ");
        return items.size();
    }
}
