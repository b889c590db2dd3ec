/*
 * A dialog that shows one of two help layouts, chosen by linkType "PHONE_NUM" or "FAMILY_NAME",
 * with accept and close buttons that both dismiss it. linkType is written to the saved state and
 * read back when the framework re-creates the dialog through the no-argument constructor.
 */
package com.pelvonor.butler_management.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvonor.butler_management.R;

public class CertificationHelpFragment extends DialogFragment {

    View root_view;

    String linkType;

    RelativeLayout acceptButton;
    ImageView closeButton;

    /**
     * Fragments need a public no-argument constructor to be re-created by the framework. Here
     * linkType comes back from the saved state.
     */
    public CertificationHelpFragment() {

    }

    /**
     * The value lives only in this field, so it survives re-creation only through
     * onSaveInstanceState.
     */
    public CertificationHelpFragment(String linkType){
        this.linkType = linkType;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("LINK_TYPE", linkType);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On re-creation the saved value replaces the field, which the no-argument constructor
        // leaves null.
        if(savedInstanceState != null) {
            linkType = savedInstanceState.getString("LINK_TYPE");
        }
        // linkType must not be null here; only these two values assign root_view, which the button
        // lookups below need.
        if(linkType.equals("PHONE_NUM")) {
            root_view = inflater.inflate(R.layout.fragment_is_phone_num_changed, container, false);
        } else if(linkType.equals("FAMILY_NAME")) {
            root_view = inflater.inflate(R.layout.fragment_is_family_name_signed_up, container, false);
        }

        acceptButton = (RelativeLayout) root_view.findViewById(R.id.accept_button);
        closeButton = (ImageView) root_view.findViewById(R.id.close_activity);

        acceptButton.setOnClickListener(v -> {
            dismiss();
        });

        closeButton.setOnClickListener(v -> {
            dismiss();
        });

        return root_view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; this works here because the feature is requested before the
        // dialog's content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
