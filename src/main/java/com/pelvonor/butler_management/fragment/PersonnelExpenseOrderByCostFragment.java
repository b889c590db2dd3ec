/*
 * Shows a list of personnel DailyCost entries in a sectioned RecyclerView, or an empty-state
 * layout when there is nothing to show. newInstance packs the list into the fragment arguments,
 * and onCreateView inflates the layout and then runs initComponent, which reads those arguments
 * back and chooses between the list and the empty view.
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

public class PersonnelExpenseOrderByCostFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    AdapterPersonnelListSectioned mAdapter;
    ArrayList<DailyCost> items;
    LinearLayoutCompat noItemLayout;

    /**
     * A null list leaves the fragment with no arguments at all, which initComponent treats like an
     * empty list. Passing data through arguments rather than a constructor lets the framework
     * restore it when it recreates the fragment.
     */
    public static PersonnelExpenseOrderByCostFragment newInstance(ArrayList<DailyCost> laborList) {
        PersonnelExpenseOrderByCostFragment personnelExpenseOrderByCostFragment = new PersonnelExpenseOrderByCostFragment();
        if(laborList != null){
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("LABOR_LIST", laborList);
            personnelExpenseOrderByCostFragment.setArguments(bundle);
        }
        return personnelExpenseOrderByCostFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personnel_expense_order_by_date, container, false);
        initComponent();
        return rootView;
    }

    /**
     * Must run after rootView is inflated, because both views are looked up inside it.
     */
    private void initComponent() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        noItemLayout = rootView.findViewById(R.id.no_item_layout);
        if(getArguments() != null){
            items = new ArrayList<>();
            items = getArguments().getParcelableArrayList("LABOR_LIST");
            // A zero-size list, a missing LABOR_LIST key and a null value all fall through to the
            // else branch. For example, a list of size 0 hides the RecyclerView and shows
            // noItemLayout.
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
