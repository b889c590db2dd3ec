/*
 * Callback a NiceSpinner makes when the user picks an item.
 */
package com.pelvonor.butler_management.widget.nicespinner;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
