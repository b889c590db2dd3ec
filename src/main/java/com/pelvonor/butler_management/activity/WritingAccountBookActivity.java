/*
 * Shows one day's expense summary from values passed in the launching intent: year, month and day
 * strings, a total count, a total cost and a list of per-category CategoryExpense items. The
 * header texts are built from those values, and the cost is formatted with Korean digit grouping.
 * The list is shown in a vertical RecyclerView through the nested adapter, which turns each item's
 * category key into an icon and a Korean label. Nothing is computed here; totals are shown as
 * received.
 */
package com.pelvonor.butler_management.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.CategoryExpense;
import com.pelvonor.butler_management.model.TotalExpense;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WritingAccountBookActivity extends AppCompatActivity {

    // 연도
    String year;
    // 월
    String month;
    // 몇일 (3인지 4인지)
    String day;
    // 개수의 총 합
    int totCnt;
    // 금액의 총 합
    int totCost;

    ArrayList<TotalExpense> items;
    ArrayList<CategoryExpense> list;

    // 일
    TextView dayTextView;
    // 연도.월
    TextView yearAndMonthTextView;
    // 지출 금액
    TextView expenseTextView;
    // 지출 총 금액
    TextView totalExpenseTextView;
    // 지출 건수
    TextView numberOfExpenseTextView;
    // 뒤로가기 버튼
    ImageView moveToBackButton;
    // 2000년 11월 14일의
    TextView yearDateDayTextView;


    RecyclerView recyclerView;

    AdapterWritingAccountBook mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_writing_account_book);

        initComponent();
    }

    private void initComponent() {
        // Year, month and day are kept as strings and only joined into texts, so they appear in
        // whatever form the sender used.
        year = getIntent().getStringExtra("YEAR");
        month = getIntent().getStringExtra("MONTH");
        day = getIntent().getStringExtra("DAY");
        // A missing count or cost extra becomes 0.
        totCnt = getIntent().getIntExtra("TOT_CNT", 0);
        totCost = getIntent().getIntExtra("TOT_COST", 0);

        // The category list arrives as a parcelable array list under "LIST" and goes to the
        // adapter as is.
        list = getIntent().getParcelableArrayListExtra("LIST");


        dayTextView = findViewById(R.id.day_text_view);
        yearAndMonthTextView = findViewById(R.id.year_month_text_view);

        expenseTextView = findViewById(R.id.expense_text_view);
        totalExpenseTextView = findViewById(R.id.total_expense_text_view);
        numberOfExpenseTextView = findViewById(R.id.number_of_expense_text_view);

        moveToBackButton = findViewById(R.id.move_to_back_button);

        yearDateDayTextView = findViewById(R.id.year_date_day_text_view);

        recyclerView = findViewById(R.id.recycler_view);

        yearAndMonthTextView.setText(year + "." + month);
        dayTextView.setText(day);

        // For example, year "2000", month "11" and day "14" give "2000년 11월 14일의".
        yearDateDayTextView.setText(year + "년 " + month + "월 " + day + "일의");

        // Korean grouping turns 1234567 into "1,234,567"; the same total fills both the expense
        // view and the total-expense view.
        expenseTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(totCost));
        totalExpenseTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(totCost));

        numberOfExpenseTextView.setText(String.valueOf(totCnt));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declares that adapter content changes do not alter the RecyclerView's own size, which
        // lets RecyclerView skip re-measuring itself on those changes.
        recyclerView.setHasFixedSize(true);

        // Turns off the overscroll effect at the list ends.
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mAdapter = new AdapterWritingAccountBook(this, list);
        recyclerView.setAdapter(mAdapter);

        moveToBackButton.setOnClickListener(v -> this.finish());
    }


    /**
     * The adapter is a static nested class, so it keeps the Context it is given rather than the
     * outer activity instance, and it uses that Context only for Glide.
     */
    private static class AdapterWritingAccountBook extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The empty initial list is replaced in the constructor, so the list passed in is what the
         * adapter shows and counts.
         */
        private List<CategoryExpense> items = new ArrayList<>();

        private Context ctx;
        private OnItemClickListener mOnItemClickListener;

        public interface OnItemClickListener {
            void onItemClick(View view, CategoryExpense obj, int position);
        }

        public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
            this.mOnItemClickListener = mItemClickListener;
        }

        public AdapterWritingAccountBook(Context ctx, List<CategoryExpense> items) {
            this.items = items;
            this.ctx = ctx;
        }

        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public CircularImageView categoryIconImageView;
            public TextView firstTextView;
            public TextView secondTextView;
            public TextView totalExpenseTextView;

            public OriginalViewHolder(View view) {
                super(view);
                checkBox = view.findViewById(R.id.check_box);
                categoryIconImageView = view.findViewById(R.id.category_icon_image_view);
                firstTextView = view.findViewById(R.id.first_text_view);
                secondTextView = view.findViewById(R.id.second_text_view);
                totalExpenseTextView = view.findViewById(R.id.total_expense_text_view);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_writing_account_book, parent, false);
            RecyclerView.ViewHolder vh = new OriginalViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryExpense p = items.get(position);

            // onCreateViewHolder only ever returns OriginalViewHolder, so this check always
            // passes.
            if (holder instanceof OriginalViewHolder) {
                OriginalViewHolder view = (OriginalViewHolder) holder;

                String category = null;
                int imageResource = 0;
                // The known keys are "electric_power", "labor_cost" and "supply"; any other key
                // leaves imageResource at 0 and category at null.
                switch (p.category) {
                    case "electric_power":
                        imageResource = R.drawable.icon_electric_power;
                        category = "전력소비량";
                        break;
                    case "labor_cost":
                        imageResource = R.drawable.icon_personnel_expense;
                        category = "인건비";
                        break;
                    case "supply":
                        imageResource = R.drawable.icon_supplies;
                        category = "비품비";
                        break;
                }

                Glide.with(ctx).load(imageResource).into(view.categoryIconImageView);
                view.firstTextView.setText(category);
                // For example, cnt 3 is shown as "3건".
                view.secondTextView.setText(p.cnt + "건");
                // Uses the same Korean digit grouping as the header totals.
                view.totalExpenseTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(p.cost));
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the list given to the constructor.
            return this.items.size();
        }

    }
}
