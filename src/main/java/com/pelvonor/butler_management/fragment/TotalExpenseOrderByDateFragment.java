/*
 * Shows a list of daily expense totals in a vertical list using the sectioned adapter. A caller
 * builds it with newInstance, which puts the list into the fragment arguments under "DATA".
 * onCreateView inflates the layout and initComponent reads that list back and binds it to the
 * adapter.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterTotalExpenseListSectioned;
import com.pelvonor.butler_management.model.DailyTotalExpense;

import java.util.ArrayList;

public class TotalExpenseOrderByDateFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    AdapterTotalExpenseListSectioned mAdapter;
    ArrayList<DailyTotalExpense> dailyTotalExpenseList;

    public static TotalExpenseOrderByDateFragment newInstance(ArrayList<DailyTotalExpense> dailyTotalExpenseList) {

        TotalExpenseOrderByDateFragment totalExpenseOrderByDateFragment = new TotalExpenseOrderByDateFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("DATA", dailyTotalExpenseList);
        totalExpenseOrderByDateFragment.setArguments(args);

        return totalExpenseOrderByDateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_total_expense_order_by_date, container, false);
        initComponent();

        return rootView;
    }

    private void initComponent() {

        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Without arguments the list field stays null and the adapter is given null. With
        // arguments, the list read back replaces the empty list made just before it.
        if (getArguments() != null) {

            dailyTotalExpenseList = new ArrayList<>();

            dailyTotalExpenseList = getArguments().getParcelableArrayList("DATA");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // specify an adapter
        mAdapter = new AdapterTotalExpenseListSectioned(getActivity(), dailyTotalExpenseList);
        recyclerView.setAdapter(mAdapter);

        // A tap on a row only logs the cost of the tapped item; it does not navigate or change
        // state.
        mAdapter.setOnItemClickListener((view, obj, pos) -> {
            Log.e("Click Listener : ", obj.cost + "원");
        });
    }

}
