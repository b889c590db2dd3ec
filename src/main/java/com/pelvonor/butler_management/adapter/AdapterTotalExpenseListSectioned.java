/*
 * Shows a RecyclerView list of daily expense totals, with each row holding a date heading, the
 * day's total cost and one inflated sub-row per expense category. The constructor drops days whose
 * count is "0" from the given list. Then onBindViewHolder formats the date and amounts in Korean
 * and rebuilds the category rows inside the row's parent layout. A listener registered with
 * setOnItemClickListener receives taps on that parent layout, along with the bound day and its
 * position.
 */
package com.pelvonor.butler_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.CategoryExpense;
import com.pelvonor.butler_management.model.DailyTotalExpense;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class AdapterTotalExpenseListSectioned extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private ArrayList<DailyTotalExpense> items = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * The zero-count days are removed from the caller's own list before it is kept, so the caller
     * sees the shorter list too, and each count must be non-null. When the list is null or empty,
     * neither field is assigned: items stays an empty list and ctx stays null, and no row is then
     * bound.
     */
    public AdapterTotalExpenseListSectioned(Context context, ArrayList<DailyTotalExpense> items) {
        if (items != null && items.size() > 0) {
            Iterator<DailyTotalExpense> iterator = items.iterator();
            while (iterator.hasNext()) {
                DailyTotalExpense item = iterator.next();
                if (item.count.equals("0")) {
                    iterator.remove();
                }
            }
            this.items = items;
            this.ctx = context;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DailyTotalExpense obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTextView;
        public TextView totalExpenseTextView;

        public LinearLayoutCompat lytParent;


        public OriginalViewHolder(View v) {
            super(v);
            lytParent = (LinearLayoutCompat) v.findViewById(R.id.lyt_parent);
            dateTextView = (TextView) v.findViewById(R.id.date_text_view);
            totalExpenseTextView = (TextView) v.findViewById(R.id.total_expense_text_view);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_personnel_expense_order_by_date, parent, false);

        return new OriginalViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // - get data from your item at this position
        // - replace the contents of the view with that element
        if (items.size() > 0) {
            final DailyTotalExpense d = items.get(position);
            // A non-numeric count throws here. A count such as "-1" or "00" passes the constructor
            // filter but fails this check, which leaves the holder's views as they were.
            if (Integer.parseInt(d.count) > 0) {
                final OriginalViewHolder view = (OriginalViewHolder) holder;

                // The date is expected as year-month-day separated by dashes. Parsing month and
                // day drops leading zeros, so "05" becomes "5" in the 년/월/일 label, which ends with
                // the weekday.
                String[] dateArr = d.date.split("-");
                String dateYear = dateArr[0];
                String dateMonth = String.format(Locale.getDefault(), "%01d", Integer.parseInt(dateArr[1]));
                String dateDay = String.format(Locale.getDefault(), "%01d", Integer.parseInt(dateArr[2]));
                view.dateTextView.setText(dateYear + "년 " + dateMonth + "월 " + dateDay + "일 / " + d.week + "요일");
                // Korean locale grouping prints a cost of 1234567 as "1,234,567".
                view.totalExpenseTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(d.cost));

                // The day's category rows replace those of the day this holder showed before, and
                // the click listener is set again on every bind.
                view.lytParent.removeAllViews();
                for (int i = 0; i < d.categoryExpenseList.size(); i++) {
                    CategoryExpense categoryExpense = d.categoryExpenseList.get(i);

                    // Each category row is inflated without a parent and added below. It shows its
                    // count in parentheses with 건 and its cost with the same grouping as the daily
                    // total.
                    View child = LayoutInflater.from(ctx).inflate(R.layout.total_expense_category_layout, null);

                    ImageView categoryImageView = (ImageView) child.findViewById(R.id.profile_image_view);
                    TextView categoryNameTextView = (TextView) child.findViewById(R.id.usage_text_view);
                    TextView categoryCountTextView = (TextView) child.findViewById(R.id.count_text_view);
                    TextView categoryCostTextView = (TextView) child.findViewById(R.id.cost_text_view);

                    // Only the three known category keys set an icon and a name. Any other key
                    // leaves the freshly inflated row's image and name as the layout defines them.
                    switch (categoryExpense.category) {
                        case "electric_power": // 전력소비량
                            Glide.with(ctx)
                                    .load(R.drawable.icon_electric_power)
                                    .into(categoryImageView);
                            categoryNameTextView.setText("전력소비량");
                            break;

                        case "labor_cost": // 인건비
                            Glide.with(ctx)
                                    .load(R.drawable.icon_personnel_expense)
                                    .into(categoryImageView);
                            categoryNameTextView.setText("인건비");
                            break;

                        case "supply": // 비품
                            Glide.with(ctx)
                                    .load(R.drawable.icon_supplies)
                                    .into(categoryImageView);
                            categoryNameTextView.setText("비품");
                            break;
                    }
                    categoryCountTextView.setText("(" + categoryExpense.cnt + "건)");
                    categoryCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(categoryExpense.cost));

                    view.lytParent.addView(child);
                }

                // The listener reads the item at the position captured at bind time, so it relies
                // on the list not changing between bind and tap.
                view.lytParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, items.get(position), position);
                        }
                    }
                });
            }
        }
    }

    // Return the size of your dataSet (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView reuses
     * a holder only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
