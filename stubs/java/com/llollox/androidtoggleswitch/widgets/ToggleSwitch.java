/* Stand-in for llollox's ToggleSwitch (not served here): a row of labelled buttons, one checked at a time. The labels come from the layout's android:entries. */
package com.llollox.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToggleSwitch extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnChangeListener {
        void onToggleSwitchChanged(int position);
    }

    private OnChangeListener listener;
    private int checkedPosition = -1;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int entries = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
        CharSequence[] labels = entries == 0 ? new CharSequence[0] : context.getResources().getTextArray(entries);
        for (int i = 0; i < labels.length; i++) {
            final int position = i;
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            button.setPadding(padding, padding / 2, padding, padding / 2);
            button.setOnClickListener(v -> {
                if (position == checkedPosition) return;
                setCheckedPosition(position);
                if (listener != null) listener.onToggleSwitchChanged(position);
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setCheckedPosition(0);
    }

    /** Checks the button at position without calling the listener. */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView button = (TextView) getChildAt(i);
            button.setBackgroundColor(i == position ? Color.rgb(33, 150, 243) : Color.rgb(238, 238, 238));
            button.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }
}
