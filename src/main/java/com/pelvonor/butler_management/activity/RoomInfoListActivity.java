/*
 * Lists the rooms of the stored pension and lets the user open a room for editing or add a new
 * one. onCreate reads the FROM_PREDICT flag and starts the load. The list response fills items and
 * only then calls initComponent, which binds the views and builds the adapter. Tapping a row
 * fetches that room's prices and opens WritingContentActivity in update mode, while the add button
 * opens it in add mode. When either screen returns RESULT_OK the whole list is loaded again, and a
 * loading dialog covers each list load.
 */
package com.pelvonor.butler_management.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.Room;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.DividerItemDecoration;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomInfoListActivity extends AppCompatActivity {

    RelativeLayout addButton;

    /**
     * Rebuilt from scratch on every successful list load and shared with the adapter.
     * initComponent reads its size, so it must be set before that call.
     */
    ArrayList<Room> items;
    ImageView moveToBackButton;
    RecyclerView recyclerView;
    AdapterRoomInfoList mAdapter;
    /**
     * Set by getRoomList from shared preferences and reused, together with service, by
     * getRoomPriceInfo.
     */
    String pensionID, token;
    SharedPreferenceHelper spHelper;
    APIInterface service;
    LoadingDialog mLoading;
    /**
     * True only when the launching intent carried FROM_PREDICT as true. It is forwarded to the
     * add-room screen but not to the update screen.
     */
    boolean isFromPredict = false;

    /**
     * Request codes passed to startActivityForResult. onActivityResult treats both the same way.
     */
    static final int UPDATE_ROOM_INFO = 1;
    static final int ADD_ROOM = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info_list);
        // Created before getRoomList, which shows it right away.
        mLoading = new LoadingDialog(RoomInfoListActivity.this);
        if (getIntent() != null) {
            if (getIntent().hasExtra("FROM_PREDICT")) {
                isFromPredict = getIntent().getBooleanExtra("FROM_PREDICT", false);
            } else {
                isFromPredict = false;
            }
        }
        getRoomList();
    }

    /**
     * Runs after each successful list load rather than from onCreate, so it can run several times,
     * and every step here has to tolerate repeats.
     */
    private void initComponent() {
        moveToBackButton = (ImageView) findViewById(R.id.move_to_back_button);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        addButton = (RelativeLayout) findViewById(R.id.add_button);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without this check every reload would add another divider decoration and draw extra
        // lines between rows.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        }
        recyclerView.setHasFixedSize(true);
        // With no rooms the list is hidden. Otherwise a new adapter over the fresh items is set in
        // place of any earlier one.
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter = new AdapterRoomInfoList(this, items);
            mAdapter.setOnItemClickListener(new AdapterRoomInfoList.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Room obj, int position) {
                    // The edit screen opens only once this price request answers.
                    getRoomPriceInfo(obj);
                }
            });
            recyclerView.setAdapter(mAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // Set again on each reload, replacing the previous listener.
        addButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, WritingContentActivity.class);
            intent.putExtra("TYPE", "register_option");
            intent.putExtra("DETAIL_TYPE", "add_option");
            if (isFromPredict) {
                intent.putExtra("FROM_PREDICT", true);
            }
            startActivityForResult(intent, ADD_ROOM);
        });

        moveToBackButton.setOnClickListener(view -> finish());
        // The callback dismisses the dialog as well, and the isShowing check makes the second
        // dismiss a no-op.
        if (mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    private void getRoomList() {
        // Both callbacks end by dismissing the dialog.
        mLoading.show();
        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");
        // The token and the pension id default to empty strings when nothing is stored.
        pensionID = spHelper.getSharedPreferenceString(this, "PENSION_ID", "");
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        service.doGetMyRoomList(token, pensionID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                if (result != null) {
                    // Only a Y answer rebuilds items and calls initComponent. On any other answer
                    // the old list stays on screen, and on the first load the views stay unbound.
                    if (result.has("Code") && result.get("Code").getAsString().equals("Y")) {
                        JsonObject obj = null;
                        JsonArray jsonArr = result.get("Data").getAsJsonArray();
                        int count = jsonArr.size();
                        // Created even when Data is empty, so initComponent then sees size 0 and
                        // hides the list instead of reading a null list.
                        items = new ArrayList<>();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                Room roomInfo = new Room();
                                obj = jsonArr.get(i).getAsJsonObject();
                                // Every field is read as a string with an empty default, including
                                // the ids and the counts.
                                roomInfo.pensionID = Tools.getStringData(obj, "pen_id", "");
                                roomInfo.roomID = Tools.getStringData(obj, "room_id", "");
                                roomInfo.roomName = Tools.getStringData(obj, "r_info_name", "");
                                roomInfo.areaSize1 = Tools.getStringData(obj, "r_info_area1", "");
                                roomInfo.areaSize2 = Tools.getStringData(obj, "r_info_area2", "");
                                roomInfo.baseHeadCount = Tools.getStringData(obj, "r_info_person1", "");
                                roomInfo.maxHeadCount = Tools.getStringData(obj, "r_info_person2", "");
                                roomInfo.option = Tools.getStringData(obj, "r_info_type", "");
                                items.add(roomInfo);
                            }
                        }
                        initComponent();
                    }
                }
                // Any other answer closes the dialog here too.
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("getRoomList : ", "Failed, " + t.getMessage());
            }
        });
    }

    private void getRoomPriceInfo(Room roomInfo) {
        // Relies on service and token set by getRoomList. Rows exist only after that load has
        // answered, so this order always holds.
        service.doGetRoomPriceInfo(token, roomInfo.pensionID, roomInfo.roomID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                if (result != null) {
                    if (result.has("Code") && result.get("Code").getAsString().equals("Y")) {
                        JsonObject obj = null;
                        JsonArray jsonArr = result.get("Data").getAsJsonArray();
                        // Only the first Data entry is read. Its three cost fields fill the base,
                        // Friday and weekend-or-holiday prices on the same Room object that items
                        // holds.
                        obj = jsonArr.get(0).getAsJsonObject();
                        roomInfo.basePrice = Tools.getStringData(obj, "r_cost_11", "");
                        roomInfo.baseFridayPrice = Tools.getStringData(obj, "r_cost_12", "");
                        roomInfo.baseWeekendHolidayPrice = Tools.getStringData(obj, "r_cost_13", "");
                        // The edit screen receives the room and its prices as ROOM_INFO, with
                        // DETAIL_TYPE set to update. A non-Y answer opens nothing.
                        Intent intent = new Intent(RoomInfoListActivity.this, WritingContentActivity.class);
                        intent.putExtra("TYPE", "register_option");
                        intent.putExtra("DETAIL_TYPE", "update");
                        intent.putExtra("ROOM_INFO", roomInfo);
                        startActivityForResult(intent, UPDATE_ROOM_INFO);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("doGetRoomPriceInfo : ", "Failed, " + t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as backing out, leaves the current list in place.
        // Otherwise the list is fetched again from the server.
        if (requestCode == UPDATE_ROOM_INFO || requestCode == ADD_ROOM) {
            if (resultCode == RESULT_OK) {
                getRoomList();
            }
        }
    }

    /**
     * A static nested adapter, so it keeps no reference to the activity beyond the Context passed
     * in. The list it shows is the same object the activity's items field points to.
     */
    private static class AdapterRoomInfoList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Room> items = new ArrayList<>();
        private Context ctx;
        private OnItemClickListener mOnItemClickListener;

        public interface OnItemClickListener {
            void onItemClick(View view, Room obj, int position);
        }

        /**
         * The click callback is optional, and rows ignore taps while it is null.
         */
        public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
            this.mOnItemClickListener = mItemClickListener;
        }

        public AdapterRoomInfoList(Context context, List<Room> items) {
            this.items = items;
            ctx = context;
        }

        public class OriginalViewHolder extends RecyclerView.ViewHolder {

            public LinearLayoutCompat lytParent;
            public TextView roomNameTextView,
                    roomPriceTextView,
                    roomOptionTextView,
                    roomSizeTextView,
                    roomHeadCountTextView;

            public OriginalViewHolder(View view) {
                super(view);
                lytParent = (LinearLayoutCompat) view.findViewById(R.id.lyt_parent);
                roomNameTextView = (TextView) view.findViewById(R.id.room_name_text_view);
                roomPriceTextView = (TextView) view.findViewById(R.id.room_price_text_view);
                roomOptionTextView = (TextView) view.findViewById(R.id.room_option_text_view);
                roomSizeTextView = (TextView) view.findViewById(R.id.area_size_text_view);
                roomHeadCountTextView = (TextView) view.findViewById(R.id.head_count_text_view);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_info, parent, false);
            OriginalViewHolder vh = new OriginalViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Room roomInfo = items.get(position);
            if (holder instanceof OriginalViewHolder) {
                OriginalViewHolder view = (OriginalViewHolder) holder;
                view.roomNameTextView.setText(roomInfo.roomName);
                // An empty option shows the no-information label instead of a blank.
                if (!roomInfo.option.equals("")) {
                    view.roomOptionTextView.setText(roomInfo.option);
                } else {
                    view.roomOptionTextView.setText("정보 없음");
                }
                // The head count reads as base~max, so 2 and 4 become "2~4". Only the first area
                // value is shown.
                view.roomHeadCountTextView.setText(roomInfo.baseHeadCount + "~" + roomInfo.maxHeadCount);
                view.roomSizeTextView.setText(roomInfo.areaSize1);
                // At tap time this looks up items at the position captured when the row was bound.
                view.lytParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, items.get(position), position);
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
}
