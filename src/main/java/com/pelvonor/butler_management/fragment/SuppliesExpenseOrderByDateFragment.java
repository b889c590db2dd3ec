/*
 * Lists supplies DailyCost entries through the sectioned supplies adapter, or shows noItemLayout
 * when there are none. newInstance stores the list under SUPPLIES_LIST. onCreateView inflates the
 * layout, and initComponent then reads the list back and chooses which view to show.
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
import com.pelvonor.butler_management.adapter.AdapterSuppliesListSectioned;
import com.pelvonor.butler_management.model.DailyCost;

import java.util.ArrayList;

public class SuppliesExpenseOrderByDateFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    AdapterSuppliesListSectioned mAdapter;
    ArrayList<DailyCost> items;
    LinearLayoutCompat noItemLayout;

    /**
     * The arguments are set only for a non-null list. Without them, initComponent shows the empty
     * state. Keeping the data in arguments lets it survive the framework recreating the fragment.
     */
    public static SuppliesExpenseOrderByDateFragment newInstance(ArrayList<DailyCost> suppliesList) {
        SuppliesExpenseOrderByDateFragment suppliesExpenseOrderByDateFragment = new SuppliesExpenseOrderByDateFragment();
        if(suppliesList != null){
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("SUPPLIES_LIST", suppliesList);
            suppliesExpenseOrderByDateFragment.setArguments(bundle);
        }
        return suppliesExpenseOrderByDateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_supplies_expense_order_by_date, container, false);
        initComponent();
        return rootView;
    }

    /**
     * Has to run after inflation, because the RecyclerView and noItemLayout are both found inside
     * rootView.
     */
    private void initComponent() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        noItemLayout = rootView.findViewById(R.id.no_item_layout);
        if(getArguments() != null){
            items = new ArrayList<>();
            items = getArguments().getParcelableArrayList("SUPPLIES_LIST");
            // A list with at least one item gets a layout manager and adapter. A null value, a
            // missing key or a zero-size list hides the RecyclerView and shows noItemLayout.
            if(items != null && items.size() > 0){
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setHasFixedSize(true);

                mAdapter = new AdapterSuppliesListSectioned(getActivity(), items);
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
