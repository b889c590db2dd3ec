/*
 * Shows four fixed categories in a list the user can reorder by dragging. AdapterListDrag holds
 * the list and, through its OnStartDragListener, asks this fragment's ItemTouchHelper to start a
 * drag. The helper is driven by a DragItemTouchHelper callback built on the same adapter and is
 * attached to the RecyclerView.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterListDrag;
import com.pelvonor.butler_management.model.Category;
import com.pelvonor.butler_management.util.DragItemTouchHelper;

import java.util.ArrayList;

public class CategoryOrderFragment extends Fragment {
    View rootView;

    RecyclerView recyclerView;

    AdapterListDrag mAdapter;            // 드래그를 위한 어댑터
    /**
     * Created after the drag listener is registered; the listener uses it only on a later user
     * action, by which time initComponent has finished.
     */
    private ItemTouchHelper mItemTouchHelper;


    public static CategoryOrderFragment newInstance() {
        return new CategoryOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_order, container, false);
        initComponent();
        return rootView;
    }

    // 화면 처음 구성
    private void initComponent() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // 리사이클러 뷰 처리
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // 카테고리 리스트를 처리하는 부분
        ArrayList<Category> category = new ArrayList<>();

        // dummy data
        category.add(new Category("전력 소비량", R.drawable.icon_electric_power));
        category.add(new Category("인건비", R.drawable.icon_personnel_expense));
        category.add(new Category("비품", R.drawable.icon_supplies));
        category.add(new Category("청소", R.drawable.icon_vacuum));

        // These entries pair a name with a drawable resource id instead of an icon URL.
        mAdapter = new AdapterListDrag(getActivity(), category);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setDragListener(new AdapterListDrag.OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });
        // 드래그 핸들러 작동
        DragItemTouchHelper dragItemTouchHelperCallback = new DragItemTouchHelper(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(dragItemTouchHelperCallback);
        // ItemTouchHelper.startDrag only takes effect once the helper is attached to the
        // RecyclerView holding the row.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
