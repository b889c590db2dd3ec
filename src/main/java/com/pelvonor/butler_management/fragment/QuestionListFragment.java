/*
 * Lists QuestionForm entries with a divider between rows, or shows an empty-state layout when
 * there are none. newInstance always stores the list under QUESTION_LIST. onCreateView inflates
 * the layout, and initComponent then reads the list back and builds the adapter with the
 * item_question row layout.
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
import com.pelvonor.butler_management.adapter.QuestionListAdapter;
import com.pelvonor.butler_management.model.QuestionForm;
import com.pelvonor.butler_management.widget.DividerItemDecoration;

import java.util.ArrayList;

public class QuestionListFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    QuestionListAdapter mAdapter;
    ArrayList<QuestionForm> items;
    LinearLayoutCompat noItemLayout;

    /**
     * The arguments are set even for a null list. The null then reads back as null, and
     * initComponent shows the empty state.
     */
    public static QuestionListFragment newInstance(ArrayList<QuestionForm> questionFormList) {
        QuestionListFragment questionListFragment = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("QUESTION_LIST", questionFormList);
        questionListFragment.setArguments(bundle);
        return  questionListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_list, container, false);
        initComponent();
        return rootView;
    }

    private void initComponent() {
        noItemLayout = rootView.findViewById(R.id.no_item_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        if(getArguments() != null) {
            items = getArguments().getParcelableArrayList("QUESTION_LIST");
            // Visibility is set explicitly here, so the list state does not depend on the
            // RecyclerView's default visibility in the layout.
            if(items != null && items.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager((recyclerView.getContext())));
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));
                recyclerView.setHasFixedSize(true);

                mAdapter = new QuestionListAdapter(getActivity(), items, R.layout.item_question);
                // Stable ids have to be turned on before setAdapter, because RecyclerView refuses
                // this change once the adapter has registered observers.
                mAdapter.setHasStableIds(true);
                recyclerView.setAdapter(mAdapter);
            } else {
                // Reached for a null or zero-size list. It shows noItemLayout and hides the
                // RecyclerView.
                noItemLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            noItemLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


    }
}
