/*
 * Shows one card per DailyCost day for personnel expenses. The header holds the Korean-formatted
 * date, weekday label and the day's total cost. Below it comes one row per Cost entry with a fixed
 * personnel icon, usage text, optional memo and amount. Each bind clears the card's row container
 * and rebuilds it from the day's list, so a recycled card never keeps another day's rows. Amounts
 * are stored as strings and parsed to long before Korean number grouping.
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
import com.pelvonor.butler_management.model.Cost;
import com.pelvonor.butler_management.model.DailyCost;
import com.pelvonor.butler_management.model.ManagerInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterPersonnelListSectioned extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference from the constructor; each element's date, cost and list must be non-null
     * for binding to succeed.
     */
    private List<DailyCost> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, ManagerInfo obj, int position);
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

    public AdapterPersonnelListSectioned(Context ctx, List<DailyCost> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personnel_expense_order_by_date, parent, false);
        OriginalViewHolder vh = new OriginalViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DailyCost currentItem = items.get(position);
        if (holder instanceof AdapterPersonnelListSectioned.OriginalViewHolder) {
            final AdapterPersonnelListSectioned.OriginalViewHolder view = (AdapterPersonnelListSectioned.OriginalViewHolder) holder;
            // Expects year-month-day parts separated by '-'; month and day lose leading zeros
            // through %01d, so "07" prints as 7.
            String[] date = currentItem.date.split("-");

            String year = date[0];
            String month = String.format(Locale.getDefault(), "%01d", Integer.parseInt(date[1]));
            String day = String.format(Locale.getDefault(), "%01d", Integer.parseInt(date[2]));
            String formattedDate = year + "년 " + month + "월 " + day + "일 / " + currentItem.week;
            view.dateTextView.setText(formattedDate);
            // cost must parse as a long, so 1250000 is shown as "1,250,000"; non-numeric text
            // throws NumberFormatException.
            view.totalExpenseTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Long.parseLong(currentItem.cost)));

            // One labor_supply_item_layout row per Cost in the day's list, replacing the rows of
            // the day this holder showed before. An empty list adds none.
            view.lytParent.removeAllViews();
            for (int i = 0; i < currentItem.list.size(); i++) {
                Cost itemData = currentItem.list.get(i);
                // Inflated without a parent, so the row root's layout_ attributes are dropped, and
                // addView below gives it the container's default layout params.
                View inflatedView = LayoutInflater.from(ctx).inflate(R.layout.labor_supply_item_layout, null);
                ImageView profileImageView = inflatedView.findViewById(R.id.profile_image_view);
                TextView usageTextView = inflatedView.findViewById(R.id.usage_text_view);
                TextView memoTextView = inflatedView.findViewById(R.id.memo_text_view);
                TextView costTextView = inflatedView.findViewById(R.id.cost_text_view);

                // Glide loads the same bundled personnel icon into every row.
                Glide.with(ctx).load(R.drawable.icon_personnel_expense).into(profileImageView);
                usageTextView.setText(itemData.usage);

                // memo must not be null. An empty memo hides the memo view with GONE so the row
                // collapses; each row is freshly inflated, so the hidden state never carries over
                // to another entry.
                boolean isMemoEmpty = itemData.memo.equals("");
                if (!isMemoEmpty) {
                    memoTextView.setText(itemData.memo);
                } else {
                    memoTextView.setVisibility(View.GONE);
                }

                // Per-entry amount, parsed and grouped the same way as the day total.
                costTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Long.parseLong(itemData.cost)));

                view.lytParent.addView(inflatedView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
