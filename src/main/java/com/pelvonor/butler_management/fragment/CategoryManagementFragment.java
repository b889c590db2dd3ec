/*
 * Shows a fixed list of three categories, each a name and an icon URL, in a RecyclerView, and
 * launches AddCategoryActivity for a result from the add button. The nested adapter binds each
 * Category into a shared card layout: it hides the phone line, loads the icon with Glide and
 * labels the card's button. A tap on that button goes to the listener the fragment registers,
 * together with the item and its position. The fragment and adapter hold the same list object.
 */
package com.pelvonor.butler_management.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.AddCategoryActivity;
import com.pelvonor.butler_management.model.Category;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class CategoryManagementFragment extends Fragment {
    View rootView;

    // RecyclerView
    ArrayList<Category> items;
    RecyclerView recyclerView;
    AdapterCategoryManagement mAdapter;

    // add button
    RelativeLayout addButton;

    // result 변수
    private static final int CATEGORY_ADD_REQUEST = 99;


    public static CategoryManagementFragment newInstance() {
        return new CategoryManagementFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cateogry_management, container, false);
        initComponent();
        return rootView;
    }

    // 화면 처음 구성
    private void initComponent() {
        // View
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        addButton = (RelativeLayout) rootView.findViewById(R.id.add_button);

        // 리사이클러 뷰 처리
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that item changes do not alter its own size, so it can skip measuring
        // itself again.
        recyclerView.setHasFixedSize(true);

        // 카테고리 리스트를 처리하는 부분
        items = new ArrayList<>();

        // dummy data
        items.add(new Category("전기 소비량", "http://cdn.example/uploads/cache/post/2020/10/thumb-c8743f8ec858f3d83d4f1a05ba833786_600x0.png"));
        items.add(new Category("인건비", "http://cdn.example/uploads/cache/post/2020/10/thumb-9fa622f8cb8ab836ce1a6a5c3f8b3ec6_600x0.png"));
        items.add(new Category("비품", "http://cdn.example/uploads/cache/post/2020/10/thumb-f38e9f1dae569245a1302da1db1b6d3f_600x0.png"));

        // The adapter keeps this same list object, so later changes to items need a notify call on
        // the adapter to appear.
        mAdapter = new AdapterCategoryManagement(getActivity(), items);
        recyclerView.setAdapter(mAdapter);

        // Must be set before any button tap, since the adapter calls this listener without a null
        // check.
        mAdapter.setOnItemClickListener(new AdapterCategoryManagement.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Category category, int pos) {
            }
        });

        // 추가 버튼 클릭 이벤트 : AddCategoryActivity 와 연결
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCategoryActivity.class);
                startActivityForResult(intent, CATEGORY_ADD_REQUEST);
            }
        });

    }

    /*******************************************************************
     * Adapter 부분을 따로 처리
     ********************************************************************/
    private static class AdapterCategoryManagement extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This empty list is replaced by the one passed to the constructor.
         */
        private List<Category> items = new ArrayList<>();
        private Context ctx;
        private OnItemClickListener mOnItemClickListener;

        public interface OnItemClickListener {
            void onItemClick(View view, Category obj, int pos);
        }

        public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
            this.mOnItemClickListener = mItemClickListener;
        }

        public AdapterCategoryManagement(Context context, List<Category> items) {
            this.items = items;
            ctx = context;
        }

        /**
         * Holds the card's views by their ids in item_manager_info_card_view; the category is
         * shown in the fields named for a manager.
         */
        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            // Card View
            public CircularImageView categoryImageView;
            public TextView categoryNameTextView;
            public TextView managerPhoneTextView;
            public RelativeLayout cancelButton;
            public TextView cancelButtonTextView;

            public OriginalViewHolder(View v) {
                super(v);
                categoryImageView = (CircularImageView) v.findViewById(R.id.manager_profile_image_view);
                categoryNameTextView = (TextView) v.findViewById(R.id.manager_name_text_view);
                managerPhoneTextView = (TextView) v.findViewById(R.id.manager_phone_text_view);
                cancelButton = (RelativeLayout) v.findViewById(R.id.cancel_button);
                cancelButtonTextView = (TextView) v.findViewById(R.id.cancel_button_text_view);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses this one card layout and holder type.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_info_card_view, parent, false);
            RecyclerView.ViewHolder vh = new OriginalViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Category category = items.get(position);

            // onCreateViewHolder only ever returns OriginalViewHolder, so this branch always runs.
            if (holder instanceof OriginalViewHolder) {
                OriginalViewHolder view = (OriginalViewHolder) holder;

                // 전화번호 숨김
                view.managerPhoneTextView.setVisibility(View.GONE);
                // 사진 처리
                if (category.iconUrl.equals("")) {
                    // An empty iconUrl shows the bundled placeholder and any other value is loaded
                    // by Glide; iconUrl must not be null, since equals is called on it.
                    Glide.with(ctx).load(R.drawable.icon_no_image).into(view.categoryImageView);
                } else {
                    Glide.with(ctx).load(category.iconUrl).into(view.categoryImageView);
                }
                view.categoryNameTextView.setText(category.name);
                // The button label is set in code for every row rather than taken from the layout.
                view.cancelButtonTextView.setText("삭제");

                view.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the item at the position captured when this row was bound.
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
