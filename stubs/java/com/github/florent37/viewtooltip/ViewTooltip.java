/* Stand-in for florent37's ViewTooltip (not served here): shows its text in a plain popup above or beside the view. */
package com.github.florent37.viewtooltip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {
    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    public interface ListenerDisplay {
        void onDisplay(View view);
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    public interface TooltipAnimation {
    }

    public static class FadeTooltipAnimation implements TooltipAnimation {
        public FadeTooltipAnimation(long fadeDuration) {
        }
    }

    private final View target;
    private final TextView textView;
    private final FrameLayout container;
    private Position position = Position.TOP;
    private int distanceWithView;
    private boolean clickToHide = true, autoHide = true;
    private long duration = 4000;
    private ListenerDisplay displayListener;
    private ListenerHide hideListener;

    private ViewTooltip(View target) {
        this.target = target;
        container = new FrameLayout(target.getContext());
        textView = new TextView(target.getContext());
        int padding = (int) (8 * target.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.DKGRAY);
        container.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    /**
     * The arrow setters here and below ignore their argument, because this stub draws no arrow,
     * unlike the library, which sizes and places the tooltip's arrow with these values.
     */
    public ViewTooltip arrowSourceMargin(int margin) {
        return this;
    }

    public ViewTooltip arrowTargetMargin(int margin) {
        return this;
    }

    public ViewTooltip arrowWidth(int width) {
        return this;
    }

    public ViewTooltip arrowHeight(int height) {
        return this;
    }

    public ViewTooltip distanceWithView(int distance) {
        distanceWithView = distance;
        return this;
    }

    public ViewTooltip text(String text) {
        textView.setText(text);
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip textColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        textView.setTextSize(unit, size);
        return this;
    }

    public ViewTooltip color(int color) {
        textView.setBackgroundColor(color);
        return this;
    }

    /**
     * The animation is ignored, so the popup appears and disappears at once, unlike the library,
     * which animates showing and hiding.
     */
    public ViewTooltip animation(TooltipAnimation animation) {
        return this;
    }

    public ViewTooltip onDisplay(ListenerDisplay listener) {
        displayListener = listener;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listener) {
        hideListener = listener;
        return this;
    }

    public ViewTooltip show() {
        final PopupWindow popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (hideListener != null) hideListener.onHide(textView);
        });
        if (clickToHide) textView.setOnClickListener(v -> popup.dismiss());
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // LEFT, RIGHT and BOTTOM all drop the popup below the view here, unlike the library, which
        // puts LEFT and RIGHT beside it.
        int yOffset = position == Position.TOP ? -(target.getHeight() + container.getMeasuredHeight() + distanceWithView) : distanceWithView;
        popup.showAsDropDown(target, 0, yOffset, Gravity.START);
        if (displayListener != null) displayListener.onDisplay(textView);
        if (autoHide) target.postDelayed(popup::dismiss, duration);
        return this;
    }
}
