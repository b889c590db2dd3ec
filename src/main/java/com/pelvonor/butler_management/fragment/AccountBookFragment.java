/*
 * Inflates the account book layout without attaching it to the container, keeps it in rootView and
 * runs initComponent, whose body is empty, before returning the view.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvonor.butler_management.R;

public class AccountBookFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_book, container, false);
        initComponent();
        return rootView;
    }

    private void initComponent() {

    }
}
