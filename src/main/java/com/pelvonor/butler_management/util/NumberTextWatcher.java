/*
 * Reformats an amount field after each edit, stripping everything but digits and writing the
 * number back grouped by thousands.
 */
package com.pelvonor.butler_management.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;

/**
 * Groups the digits of an amount with commas as it is typed, e.g. "12,300".
 */
public class NumberTextWatcher implements TextWatcher {
    private final DecimalFormat format = new DecimalFormat("#,###");
    private final TextInputEditText editText;

    public NumberTextWatcher(TextInputEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Commas are stripped too, so "1,2300" gives "12300", which is printed as "12,300".
        String digits = s.toString().replaceAll("[^0-9]", "");
        String formatted = digits.isEmpty() ? "" : format.format(Long.parseLong(digits));
        // Text that is already grouped is left alone, so the caret is not moved.
        if (formatted.equals(s.toString())) return;
        // Detached while the text is set, or setText would call this method again without end.
        editText.removeTextChangedListener(this);
        editText.setText(formatted);
        editText.setSelection(formatted.length());
        editText.addTextChangedListener(this);
    }
}
