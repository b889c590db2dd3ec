/*
 * Builds a blocking progress dialog entirely in its constructor: a rotating image on a
 * transparent, undimmed window.
 */
package com.pelvonor.butler_management.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelvonor.butler_management.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);

        View dialogView = View.inflate(context, R.layout.dialog_loading_progress, null);
        View loadingImage = dialogView.findViewById(R.id.ic_loading);

        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotation);
        // The animation is set before the view is attached and runs once the dialog draws it.
        loadingImage.startAnimation(rotate);

        // Has to come before setContentView, which Android enforces by throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(dialogView);
        setCanceledOnTouchOutside(false);
        // With both set to false, neither the back key nor an outside touch closes it, so callers
        // must dismiss it in code.
        setCancelable(false);
    }
}
