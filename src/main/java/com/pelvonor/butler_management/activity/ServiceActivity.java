/*
 * Shows a screen that lists connected services in a vertical RecyclerView, one card per service
 * with a logo, a name and a filled button. onCreate inflates the layout, then initComponent looks
 * up the views, builds a list seeded with one default ConnectedService and hands it to the nested
 * adapter. The adapter inflates a card per item and binds the logo through Glide and the name from
 * the model, while the back button simply finishes the activity.
 */
package com.pelvonor.butler_management.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.ConnectedService;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RelativeLayout addButton;
    ImageView moveToBackButton;

    AdapterService mAdapter;
    ArrayList<ConnectedService> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // Must run after setContentView, because findViewById searches the inflated layout and
        // would return null before it.
        initComponent();
    }
    private void initComponent() {

        recyclerView = findViewById(R.id.recycler_view);
        addButton = findViewById(R.id.add_button);
        moveToBackButton = findViewById(R.id.move_to_back_button);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that content changes never resize the list itself, so it can skip
        // re-measuring on updates.
        recyclerView.setHasFixedSize(true);

        items = new ArrayList<>();
        // The list starts with one default-constructed ConnectedService, so getItemCount returns 1
        // and exactly one card is shown.
        items.add(new ConnectedService());

        // The adapter stores this same list object rather than a copy, so later edits to items
        // appear once the adapter is notified.
        mAdapter = new AdapterService(this, items);
        recyclerView.setAdapter(mAdapter);

        moveToBackButton.setOnClickListener(view -> {finish();});
    }

    /**
     * Being static, the adapter holds no hidden reference to the activity and gets its Context
     * only through the constructor.
     */
    private static class AdapterService extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ConnectedService> items = new ArrayList<>();

        private Context ctx;
        private OnItemClickListener mOnItemClickListener;

        public interface OnItemClickListener {
            void onItemClick(View view, ConnectedService obj, int position);
        }

        public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
            this.mOnItemClickListener = mItemClickListener;
        }

        public AdapterService(Context context, List<ConnectedService> items) {
            this.items = items;
            this.ctx = context;
        }

        /**
         * Caches the views of the manager card layout, reusing its image, name and cancel-button
         * ids for a service's logo, name and button.
         */
        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            public CircularImageView serviceLogoImageView;
            public TextView serviceNameTextView;
            public TextView managerPhoneTextView;
            public RelativeLayout button;
            public TextView buttonTextView;

            public OriginalViewHolder(View v) {
                super(v);
                serviceLogoImageView = v.findViewById(R.id.manager_profile_image_view);
                serviceNameTextView = v.findViewById(R.id.manager_name_text_view);
                managerPhoneTextView = v.findViewById(R.id.manager_phone_text_view);
                button = v.findViewById(R.id.cancel_button);
                buttonTextView = v.findViewById(R.id.cancel_button_text_view);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so the layout params resolve.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_info_card_view, parent, false);
            RecyclerView.ViewHolder vh = new OriginalViewHolder(v);
            return vh;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ConnectedService item = items.get(position);
            // onCreateViewHolder only ever returns OriginalViewHolder, so this check holds for
            // every row.
            if (holder instanceof OriginalViewHolder) {
                final OriginalViewHolder vItem = (OriginalViewHolder) holder;
                // GONE removes the phone line from layout entirely, so it takes no space in a
                // service card.
                vItem.managerPhoneTextView.setVisibility(View.GONE);
                // Uses the application context so the image request is not bound to the activity's
                // lifecycle; centre-crop fills the circular view.
                Glide.with(ctx.getApplicationContext())
                        .load(item.logoDrawable)
                        .apply(RequestOptions.centerCropTransform())
                        .into(vItem.serviceLogoImageView);
                vItem.serviceNameTextView.setText(item.name);
                // Label, colour and background are set on every bind because holders are recycled,
                // and this keeps a reused card from showing another row's state.
                vItem.buttonTextView.setText("연결됨");
                vItem.buttonTextView.setTextColor(Color.WHITE);
                vItem.button.setBackgroundColor(ContextCompat.getColor(ctx,R.color.main_color));
                vItem.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
