/*
 * Shows supplies DailyCost entries in a sectioned RecyclerView, or an empty-state layout when
 * there are none, inside a parent ViewPagerFragment. newInstance stores the list under DATA. After
 * inflation, initComponent reads the list back, builds the adapter, and then tells the parent to
 * dismiss its loading indicator.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.adapter.AdapterSuppliesListSectioned;
import com.pelvonor.butler_management.model.DailyCost;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.util.ArrayList;

public class SuppliesExpenseOrderByCostFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    AdapterSuppliesListSectioned mAdapter;
    ArrayList<DailyCost> dailyCostList;
    LoadingDialog mLoading;
    TextView yearTextView;
    TextView monthTextView;
    LinearLayoutCompat noItemLayout;

    /**
     * A null list leaves the arguments unset. That takes the branch in initComponent that neither
     * builds an adapter nor dismisses the parent's loading indicator.
     */
    public static SuppliesExpenseOrderByCostFragment newInstance(ArrayList<DailyCost> suppliesList) {
        SuppliesExpenseOrderByCostFragment fragment = new SuppliesExpenseOrderByCostFragment();
        if(suppliesList != null){
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("DATA", suppliesList);
            fragment.setArguments(bundle);
        }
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
        // These two views are looked up in the host activity, not in this fragment's layout. They
        // resolve only while the fragment is attached to an activity that contains them.
        yearTextView = getActivity().findViewById(R.id.year_text_view);
        monthTextView = getActivity().findViewById(R.id.month_text_view);
        noItemLayout = rootView.findViewById(R.id.no_item_layout);

        mLoading = new LoadingDialog(recyclerView.getContext());

        if(getArguments() != null){
            dailyCostList = new ArrayList<>();
            dailyCostList = getArguments().getParcelableArrayList("DATA");
            if(dailyCostList != null && dailyCostList.size() > 0){
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setHasFixedSize(true);

                mAdapter = new AdapterSuppliesListSectioned(getActivity(), dailyCostList);
                recyclerView.setAdapter(mAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.VISIBLE);
            }

            // Runs after either the list or the empty state is set up, whether or not the list had
            // items, so the parent stops loading once this page is ready. The cast requires the
            // parent to be a ViewPagerFragment. This step is skipped when the fragment has no
            // arguments.
            if(getParentFragment() != null){
                Log.e("getParentFragment() : ", "called");
                ((ViewPagerFragment) getParentFragment()).dismissLoading();
            }

        } else {
            recyclerView.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
        }

    }

}
