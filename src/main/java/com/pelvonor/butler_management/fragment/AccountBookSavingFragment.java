/*
 * Inflates the account book saving layout without attaching it to the container, keeps it in
 * rootView and returns it.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvonor.butler_management.R;

public class AccountBookSavingFragment extends Fragment {

    View rootView;

    /**
     * The factory takes no arguments, so the fragment is created without an argument bundle.
     */
    public static AccountBookSavingFragment newInstance() {
        return new AccountBookSavingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_book_saving, container, false);
        return rootView;
    }
}
