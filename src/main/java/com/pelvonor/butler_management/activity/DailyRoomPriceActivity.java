/*
 * Shows rooms with their option and price for one date, which arrives in the DATE extra, using a
 * private RecyclerView adapter. initComponent sets up a vertical list with a divider, fills it
 * with three fixed Room entries and gives that list to AdapterDailyRoomPrice. The adapter binds
 * each Room's name, option and price into an item_daily_room_price row. The close button finishes
 * the activity.
 */
package com.pelvonor.butler_management.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.Room;
import com.pelvonor.butler_management.widget.DividerItemDecoration;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyRoomPriceActivity extends AppCompatActivity {

    AdapterDailyRoomPrice mAdapter;
    ArrayList<Room> items;
    RecyclerView recyclerView;
    TextView dateTextView;
    AppCompatImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_room_price);

        initComponent();
    }

    private void initComponent() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        dateTextView = (TextView) findViewById(R.id.date_text_view);
        closeButton = (AppCompatImageView) findViewById(R.id.close_button);

        Intent intent = getIntent();
        String date = intent.getStringExtra("DATE");
        // Without a DATE extra, the text view keeps the text set in the layout.
        if(date != null) {
            dateTextView.setText(date);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Uses the app's own DividerItemDecoration from its widget package.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Tells RecyclerView that its size does not depend on the adapter's contents, so changes
        // to items do not force a layout of the list itself.
        recyclerView.setHasFixedSize(true);
        //set data and list adapter
        items = new ArrayList<Room>();
        items.add(new Room("", "", "객실1", 10000L, "옵션"));
        items.add(new Room("", "", "객실2", 10000L, "옵션"));
        items.add(new Room("", "", "객실3", 10000L, "옵션"));

        // The adapter keeps this same list object, so later changes to items must be followed by a
        // notify call on mAdapter to show up.
        mAdapter = new AdapterDailyRoomPrice(this, items);
        recyclerView.setAdapter(mAdapter);

        closeButton.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Has a single view type. The list passed to the constructor replaces the empty ArrayList set
     * on the field, so the adapter and the activity share one list.
     */
    private static class AdapterDailyRoomPrice extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Room> items = new ArrayList<>();

        private Context ctx;
        /**
         * Optional; row clicks are passed on only when a listener has been set through
         * setOnItemClickListener.
         */
        private OnItemClickListener mOnItemClickListener;

        public AdapterDailyRoomPrice(Context context, List<Room> items) {
            this.items = items;
            ctx = context;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, Room obj, int position);
        }

        public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
            this.mOnItemClickListener = mItemClickListener;
        }

        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            public TextView roomNameTextView, roomOptionTextView, roomPriceTextView;
            public RelativeLayout lytParent;

            public OriginalViewHolder(View v) {
                super(v);
                lytParent = (RelativeLayout) v.findViewById(R.id.lyt_parent);
                roomNameTextView = (TextView) v.findViewById(R.id.room_name_text_view);
                roomOptionTextView = (TextView) v.findViewById(R.id.room_option_text_view);
                roomPriceTextView = (TextView) v.findViewById(R.id.room_price_text_view);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_room_price, parent, false);
            RecyclerView.ViewHolder vh = new OriginalViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Always true here, since onCreateViewHolder only creates OriginalViewHolder.
            if (holder instanceof OriginalViewHolder) {
                Room obj = items.get(position);

                OriginalViewHolder view = (OriginalViewHolder) holder;

                view.roomNameTextView.setText(obj.roomName);
                view.roomOptionTextView.setText(obj.option);
                // Formats the price with Korean grouping, so 10000 becomes "10,000".
                view.roomPriceTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(obj.price));

                // A new listener is attached on each bind. It captures the position from bind
                // time, so a click on the row bound at position 2 reports items.get(2) and 2.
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


        @Override
        public int getItemCount() {
            // Follows the size of the shared list, which is three after initComponent.
            return items.size();
        }
    }
}
