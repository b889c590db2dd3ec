/*
 * Shows a list of manager entries in a RecyclerView, with an add button that opens
 * AddMemberActivity for a result and a back button that closes the screen. The list is filled with
 * four fixed sample ManagerInfo entries and passed to the nested AdapterMemberList. The adapter
 * inflates one card per entry and binds its profile image, name and phone number. Each card's
 * cancel button reports its entry and position back through the adapter's OnItemClickListener.
 */
package com.pelvonor.butler_management.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.ManagerInfo;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends AppCompatActivity {
    /**
     * Request code attached to the AddMemberActivity launch, so a returned result can be told
     * apart by the value 4.
     */
    private static final int MEMBER_ADD_REQUEST = 4;
    RecyclerView recyclerView;
    RelativeLayout addButton;
    ImageView moveToBackButton;
    /**
     * The adapter keeps this same list instance, so later changes to it are what the adapter shows
     * once it is notified.
     */
    ArrayList<ManagerInfo> items;
    AdapterMemberList mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        initComponent();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recycler_view);
        addButton = findViewById(R.id.add_button);
        moveToBackButton = findViewById(R.id.move_to_back_button);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size.
        recyclerView.setHasFixedSize(true);

        // Todo : Initialize RecyclerView Item...
        items = new ArrayList<>();
        items.add(new ManagerInfo("네이밍1", "", "010-1234-5678"));
        items.add(new ManagerInfo("네이밍2", "", "010-2345-6789"));
        items.add(new ManagerInfo("네이밍3", "", "010-3456-7890"));
        items.add(new ManagerInfo("네이밍4", "", "010-4567-8901"));


        // Todo : set adapter
        mAdapter = new AdapterMemberList(this, items);
        recyclerView.setAdapter(mAdapter);

        // Todo : set Listener
        mAdapter.setOnItemClickListener(new AdapterMemberList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ManagerInfo obj, int pos) {
                // Todo : Cancel Button Action
            }
        });
        // Opened for a result using MEMBER_ADD_REQUEST rather than a plain start.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberActivity.this, AddMemberActivity.class);

                startActivityForResult(intent, MEMBER_ADD_REQUEST);
            }
        });

        moveToBackButton.setOnClickListener(v -> finish() );
    }

    /**
     * Static, so it holds the activity only through the ctx passed in.
     */
    private static class AdapterMemberList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This initial empty list is replaced by the constructor argument.
         */
        private List<ManagerInfo> items = new ArrayList<>();
        private Context ctx;
        /**
         * Must be set before any cancel button is tapped, since the click handler calls it without
         * a null check.
         */
        private OnItemClickListener mOnItemClickListener;

        public interface OnItemClickListener {
            void onItemClick(View view, ManagerInfo obj, int pos);
        }

        public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
            this.mOnItemClickListener = mItemClickListener;
        }

        /**
         * Stores the caller's list reference directly instead of copying it.
         */
        public AdapterMemberList(Context context, List<ManagerInfo> items) {
            this.items = items;
            ctx = context;
        }

        /**
         * Looks up the card's views once per holder, so binding a recycled card reuses them.
         */
        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            public CircularImageView managerProfileImageView;
            public TextView managerNameTextView;
            public TextView managerPhoneTextView;
            public RelativeLayout cancelButton;

            public OriginalViewHolder(View v) {
                super(v);

                managerProfileImageView = v.findViewById(R.id.manager_profile_image_view);
                managerNameTextView = v.findViewById(R.id.manager_name_text_view);
                managerPhoneTextView = v.findViewById(R.id.manager_phone_text_view);
                cancelButton = v.findViewById(R.id.cancel_button);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the card itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_info_card_view, parent, false);

            return new OriginalViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ManagerInfo singleItem = items.get(position);

            // onCreateViewHolder only ever returns OriginalViewHolder, so this check passes for
            // every holder it creates.
            if (holder instanceof OriginalViewHolder) {
                OriginalViewHolder view = (OriginalViewHolder) holder;

                // An empty profileImage selects the bundled default drawable; any other string is
                // handed to Glide to load.
                if (singleItem.profileImage.equals("")) {
                    Glide.with(ctx).load(R.drawable.img_manager_profile).into(view.managerProfileImageView);
                } else {
                    Glide.with(ctx).load(singleItem.profileImage).into(view.managerProfileImageView);
                }
                view.managerNameTextView.setText(singleItem.name);
                view.managerPhoneTextView.setText(singleItem.phoneNum);

                // Reset on every bind so a recycled card reports the item it currently shows,
                // using the position captured at bind time.
                view.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClick(view, items.get(position), position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
