/*
 * Keeps its own copy of the string list and shows the chosen entry as its text. A tap opens a
 * modal popup list anchored to the view. A tap in the popup sets the selection, closes the popup
 * and only then calls the listener.
 */
package com.pelvonor.butler_management.widget.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that shows the selected item and opens the list on a tap. Only a pick from the list
 * calls the listener; attachDataSource and setSelectedIndex do not.
 */
public class NiceSpinner extends AppCompatTextView {
    private final List<String> items = new ArrayList<>();
    /**
     * Left unchanged when attachDataSource gets an empty list, because setSelectedIndex(0) is then
     * rejected.
     */
    private int selectedIndex;
    private OnSpinnerItemSelectedListener listener;
    private final ListPopupWindow popup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setSelectedIndex(position);
            popup.dismiss();
            if (listener != null) listener.onItemSelected(this, view, position, id);
        });
        setOnClickListener(v -> {
            // With no items the tap does nothing, so an empty popup never opens.
            if (!items.isEmpty()) popup.show();
        });
    }

    public void attachDataSource(List<String> dataSource) {
        items.clear();
        items.addAll(dataSource);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        setSelectedIndex(0);
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int position) {
        // Out-of-range positions, and any position while the list is empty, are ignored and leave
        // the text as it was.
        if (position < 0 || position >= items.size()) return;
        selectedIndex = position;
        setText(items.get(position));
    }

    public Object getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public Object getItemAtPosition(int position) {
        // Throws for a position outside the attached list.
        return items.get(position);
    }
}
