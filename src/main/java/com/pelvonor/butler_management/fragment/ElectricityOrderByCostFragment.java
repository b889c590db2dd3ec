/*
 * Inflates the order-by-cost layout and returns it as this fragment's view. initComponent has an
 * empty body, so the adapter and recycler view fields are never assigned.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterElectricityListSectioned;

public class ElectricityOrderByCostFragment extends Fragment {

    View rootView;

    AdapterElectricityListSectioned mAdapter;

    RecyclerView recyclerView;

    public ElectricityOrderByCostFragment() {

    }

    /**
     * Attaches an empty argument bundle, so getArguments() on the result is non-null but holds no
     * keys.
     */
    public static ElectricityOrderByCostFragment newInstance() {
        ElectricityOrderByCostFragment fragment = new ElectricityOrderByCostFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_electricity_order_by_cost, container, false);

        initComponent();

        return rootView;
    }

    /**
     * Has no body; it runs after inflation, once the views exist, so lookups added here would find
     * them.
     */
    private void initComponent() {

    }
}
