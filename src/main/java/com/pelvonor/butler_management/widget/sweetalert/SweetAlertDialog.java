/*
 * Views are built in onCreate and then filled from the stored texts, type and cancel flag through
 * refresh. Each setter stores its value and calls refresh. Before onCreate, refresh returns at
 * once; after it, the views change in place. Each button calls its listener if one is set and
 * otherwise only dismisses.
 */
package com.pelvonor.butler_management.widget.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvonor.butler_management.R;

/**
 * Alert dialog with a title, a message, a confirm and an optional cancel button. The alert type
 * colours the mark above the title: 0 normal (no mark), 1 error, 2 success, 3 warning.
 */
public class SweetAlertDialog extends Dialog {
    private static final int NORMAL_TYPE = 0;

    /**
     * Indexed by alertType, so the type must be 0 to 3. The normal type's entry is transparent,
     * and its mark is hidden anyway.
     */
    private static final int[] TYPE_COLORS = {Color.TRANSPARENT, 0xFFD32F2F, 0xFF388E3C, 0xFFF57C00};

    private int alertType;
    /**
     * The button labels start with default texts; a null title or message hides its view.
     */
    private String titleText, contentText, confirmText = "확인", cancelText = "취소";
    private boolean showCancel;
    private OnSweetClickListener confirmClickListener, cancelClickListener;

    private View typeMark;
    private TextView titleTextView, contentTextView;
    private Button confirmButton, cancelButton;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType, String titleText, String contentText) {
        super(context);
        this.alertType = alertType;
        this.titleText = titleText;
        this.contentText = contentText;
        // The back key closes the dialog; a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sweet_alert);
        typeMark = findViewById(R.id.sweet_type_mark);
        titleTextView = findViewById(R.id.sweet_title_text);
        contentTextView = findViewById(R.id.sweet_content_text);
        confirmButton = findViewById(R.id.sweet_confirm_button);
        cancelButton = findViewById(R.id.sweet_cancel_button);
        confirmButton.setOnClickListener(v -> {
            // A set listener replaces the default dismissal, so it must dismiss the dialog itself
            // if the dialog should close.
            if (confirmClickListener != null) confirmClickListener.onClick(this);
            else dismiss();
        });
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) cancelClickListener.onClick(this);
            else dismiss();
        });
        refresh();
    }

    private void refresh() {
        // titleTextView stays null until onCreate has run, which is how the setters know the views
        // do not exist yet; onCreate's own call to refresh then applies what was stored.
        if (titleTextView == null) return;
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(TYPE_COLORS[alertType]);
        typeMark.setBackground(mark);
        typeMark.setVisibility(alertType == NORMAL_TYPE ? View.GONE : View.VISIBLE);
        titleTextView.setText(titleText);
        titleTextView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        contentTextView.setText(contentText);
        contentTextView.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        refresh();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        // No refresh is needed, since the click handlers read these fields at click time.
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Not chainable, unlike the text setters; after showing, it recolours the mark and shows or
     * hides it.
     */
    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        refresh();
    }

    public void dismissWithAnimation() {
        // Only calls dismiss; no animation is played.
        dismiss();
    }
}
