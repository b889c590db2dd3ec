/*
 * Shows DailyTotalExpense entries in a sectioned RecyclerView with an item-click listener.
 * newInstance always stores the list under DATA. After inflation, initComponent reads the list
 * back and hands it to AdapterTotalExpenseListSectioned.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterTotalExpenseListSectioned;
import com.pelvonor.butler_management.model.DailyTotalExpense;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.util.ArrayList;

public class TotalExpenseOrderByCostFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    AdapterTotalExpenseListSectioned mAdapter;
    ArrayList<DailyTotalExpense> dailyTotalExpenseList;
    LoadingDialog mLoading;
    TextView yearTextView;
    TextView monthTextView;

    /**
     * The arguments are set even when the list is null. getArguments is therefore non-null after
     * this factory, and a null list shows up only as the stored value.
     */
    public static TotalExpenseOrderByCostFragment newInstance(ArrayList<DailyTotalExpense> dailyTotalExpenses) {
        TotalExpenseOrderByCostFragment fragment = new TotalExpenseOrderByCostFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("DATA", dailyTotalExpenses);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_total_expense_order_by_date, container, false);
        initComponent();
        return rootView;
    }

    private void initComponent() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The year and month views come from the host activity's layout, not from rootView.
        yearTextView = getActivity().findViewById(R.id.year_text_view);
        monthTextView = getActivity().findViewById(R.id.month_text_view);

        mLoading = new LoadingDialog(recyclerView.getContext());

        // Without arguments, dailyTotalExpenseList stays null. It is passed to the adapter either
        // way.
        if(getArguments() != null){
            dailyTotalExpenseList = new ArrayList<>();
            dailyTotalExpenseList = getArguments().getParcelableArrayList("DATA");
        }

        // There is no empty-state branch here. The adapter is attached for null, empty and filled
        // lists alike.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        mAdapter = new AdapterTotalExpenseListSectioned(getActivity(), dailyTotalExpenseList);
        recyclerView.setAdapter(mAdapter);
        // The listener receives the tapped view, its DailyTotalExpense and its adapter position.
        mAdapter.setOnItemClickListener(new AdapterTotalExpenseListSectioned.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DailyTotalExpense item, int position) {

            }
        });
    }
}
