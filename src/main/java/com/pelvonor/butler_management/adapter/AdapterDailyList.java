/*
 * Shows a list of Days in a RecyclerView, one item_daily_recycler_view row per entry with its
 * month-and-day and day-of-week text, and reports row taps to an optional listener.
 */
package com.pelvonor.butler_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.Days;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily List
 * */

public class AdapterDailyList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The constructor replaces this with the caller's list reference, which getItemCount and each
     * bind then read directly.
     */
    private List<Days> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, Days obj, int position);
    }

    /**
     * May be set before or after rows are bound, because each click reads the field at tap time;
     * with no listener set, taps are ignored.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView monthAndDayTextView;
        public TextView dayOfTheWeekTextView;
        public RelativeLayout lytParent;

        public OriginalViewHolder(View v) {
            super(v);
            lytParent = (RelativeLayout) v.findViewById(R.id.lyt_parent);
            monthAndDayTextView = (TextView) v.findViewById(R.id.month_and_day_text_view);
            dayOfTheWeekTextView = (TextView) v.findViewById(R.id.day_of_the_week_text_view);
        }
    }

    public AdapterDailyList(Context ctx, List<Days> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_recycler_view, parent, false);
        OriginalViewHolder vh = new OriginalViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        Days currentItem = items.get(position);
        // onCreateViewHolder only ever creates OriginalViewHolder, so this check passes for every
        // holder it returns.
        if (holder instanceof AdapterDailyList.OriginalViewHolder) {
            final AdapterDailyList.OriginalViewHolder view = (AdapterDailyList.OriginalViewHolder) holder;
            view.monthAndDayTextView.setText(currentItem.monthAndDay);
            view.dayOfTheWeekTextView.setText(currentItem.dayOfTheWeek);

            view.lytParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Passes the entry at the position captured at bind time, looked up again
                        // from items when the tap happens.
                        mOnItemClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
