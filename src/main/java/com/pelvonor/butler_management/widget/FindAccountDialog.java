/*
 * Shows a dialog built from a fixed layout, with a confirm area and a close icon that run
 * listeners passed in by the caller. onCreate first dims the window and sizes it to 95% of the
 * display width, then inflates the layout, and only after that calls initComponent to attach the
 * listeners. The dialog never dismisses itself on either click.
 */
package com.pelvonor.butler_management.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvonor.butler_management.R;

public class FindAccountDialog extends Dialog {

    private View.OnClickListener mConfirmClickListener;
    private View.OnClickListener mCloseClickListener;

    private Context context;

    public FindAccountDialog(Context context, View.OnClickListener mConfirmClickListener, View.OnClickListener mCloseClickListener) {
        super(context);
        this.context = context;
        this.mConfirmClickListener = mConfirmClickListener;
        this.mCloseClickListener = mCloseClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replacing the attributes before setLayout keeps the computed width from being
        // overwritten by the default parameters.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.95f;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int dialogWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.95); // Display 사이즈의 95%

        getWindow().setAttributes(lp);
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.dialog_find_account);

        // Must follow setContentView, because before it findViewById finds no views and attaching
        // the listeners would fail.
        initComponent();
    }

    private void initComponent() {
        RelativeLayout confirmButtonLayout = findViewById(R.id.confirm_button_layout);
        ImageView closeDialogButton = findViewById(R.id.close_dialog_button);

        confirmButtonLayout.setOnClickListener(mConfirmClickListener);
        closeDialogButton.setOnClickListener(mCloseClickListener);
    }
}
