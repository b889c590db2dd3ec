/*
 * Shows the statistics layout as it is inflated. It reads no arguments and wires no views, so all
 * of its content comes from the layout.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvonor.butler_management.R;

public class StatisticsFragment extends Fragment {

    View rootView;

    /**
     * Takes no parameters and sets no arguments, so a recreated fragment has nothing to restore.
     */
    public static StatisticsFragment newInstance(){
        return new StatisticsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistics, container, false);

        return rootView;
    }
}
