/*
 * Shows a list of DailyPeak items in a recycler view through the sectioned adapter, or a no-item
 * layout when the list is null or empty. The list arrives through the constructor and is written
 * to the saved state under "ITEMS". onCreateView restores it from there before calling
 * initComponent, which decides from items what becomes visible, so the restore must come first.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterElectricityListSectioned;
import com.pelvonor.butler_management.model.DailyPeak;

import java.util.ArrayList;

public class ElectricityOrderByDateFragment extends Fragment {

    View rootView;

    AdapterElectricityListSectioned mAdapter;

    RecyclerView recyclerView;

    LinearLayoutCompat noItemLayout;

    ArrayList<DailyPeak> items;

    /**
     * The framework re-creates the fragment with this constructor; the list comes back from the
     * saved state.
     */
    public ElectricityOrderByDateFragment() {
    }

    /**
     * Holds the list by reference; later changes to the caller's list appear here until the view
     * is built.
     */
    public ElectricityOrderByDateFragment(ArrayList<DailyPeak> items) {
        this.items = items;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("ITEMS", items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_electricity_order_by_date, container, false);
        // Runs before initComponent so a re-created fragment builds the list from restored data,
        // not from a null field.
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("ITEMS");
        }

        initComponent();

        return rootView;
    }

    private void initComponent() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        noItemLayout = rootView.findViewById(R.id.no_item_layout);

        // A null list and a zero-size list both take the else branch and show the placeholder.
        if (items != null && items.size() > 0) {
            Log.e("OrderByDate : ", items.size() + " ");
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);

            mAdapter = new AdapterElectricityListSectioned(getActivity(), items);
            mAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(mAdapter);
        } else {
            // Hides the list and shows the empty-state layout in its place.
            recyclerView.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
        }
    }
}
