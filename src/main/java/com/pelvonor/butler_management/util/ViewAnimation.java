/*
 * Animates views by changing their layout height, or their offset and alpha, each over 200 ms.
 * expand and collapse resize a view frame by frame and leave its height as WRAP_CONTENT when done;
 * showIn and showOut slide a view up into place or down out of sight while fading it.
 */
package com.pelvonor.butler_management.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Small view animations: expanding and collapsing sections, turning the FAB and showing the FAB
 * menu.
 */
public class ViewAnimation {

    public interface AnimListener {
        void onFinish();
    }

    public static void expand(View view) {
        expand(view, null);
    }

    public static void expand(final View view, final AnimListener listener) {
        // Measured at the parent's width with unlimited height to find the full content height, so
        // the parent should already have been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Height 0 is set before the view is made visible, so it does not flash at full size for
        // one frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Halfway through, a targetHeight of 300 gives 150; at the end, WRAP_CONTENT lets
                // the view follow later content changes.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) { }

            @Override
            public void onAnimationEnd(Animation a) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The listener runs only after the height is back to WRAP_CONTENT.
                if (listener != null) listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation a) { }
        });
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        // Starts from the last measured height, so a view that was never laid out collapses from
        // 0.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    // The height is reset while the view is hidden, so the next time it is shown
                    // it has its natural size.
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // With initialHeight 300 and interpolatedTime 0.25 this gives 225.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /**
     * Turns the FAB to 135 degrees when rotate is true, back to 0 otherwise; returns rotate.
     */
    public static boolean rotateFab(View view, boolean rotate) {
        view.animate().setDuration(200).rotation(rotate ? 135f : 0f);
        return rotate;
    }

    public static void showIn(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        // Starts one view height below its place and fully transparent.
        view.setTranslationY(view.getHeight());
        // setListener(null) clears the end listener left by showOut, which would otherwise hide
        // the view again when this animation ends.
        view.animate().setDuration(200).translationY(0).alpha(1f).setListener(null);
    }

    public static void showOut(final View view) {
        view.animate().setDuration(200).translationY(view.getHeight()).alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
    }
}
