/*
 * Lists personnel DailyCost entries, grouped by the sectioned adapter, and falls back to an
 * empty-state layout when there are none. newInstance stores the list in the arguments,
 * onCreateView inflates the layout, and initComponent then reads the list back to pick between the
 * RecyclerView and noItemLayout.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterPersonnelListSectioned;
import com.pelvonor.butler_management.model.DailyCost;

import java.util.ArrayList;

public class PersonnelExpenseOrderByDateFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    AdapterPersonnelListSectioned mAdapter;
    ArrayList<DailyCost> items;
    LinearLayoutCompat noItemLayout;

    /**
     * The arguments are set only for a non-null list. With a null list the fragment has no
     * arguments, and initComponent shows the empty view. Because the data travels in arguments, it
     * survives the framework recreating the fragment.
     */
    public static PersonnelExpenseOrderByDateFragment newInstance(ArrayList<DailyCost> laborList) {
        PersonnelExpenseOrderByDateFragment personnelExpenseOrderByDateFragment = new PersonnelExpenseOrderByDateFragment();
        if(laborList != null){
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("LABOR_LIST", laborList);
            personnelExpenseOrderByDateFragment.setArguments(bundle);
        }
        return personnelExpenseOrderByDateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personnel_expense_order_by_date, container, false);
        initComponent();
        return rootView;
    }

    /**
     * Depends on rootView already holding the inflated layout, so it has to be called after
     * inflate in onCreateView.
     */
    private void initComponent() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        noItemLayout = rootView.findViewById(R.id.no_item_layout);
        if(getArguments() != null){
            items = new ArrayList<>();
            items = getArguments().getParcelableArrayList("LABOR_LIST");
            // Only a list with at least one item gets a layout manager and adapter. A null or
            // empty list hides the RecyclerView and shows noItemLayout instead.
            if(items != null && items.size() > 0){
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setHasFixedSize(true);

                mAdapter = new AdapterPersonnelListSectioned(getActivity(), items);
                recyclerView.setAdapter(mAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
        }

    }
}
