/*
 * Shows one of two screens in a shared layout, selected by activityType: "operating_expenses" or
 * "account_book". A toggle swaps child fragments into frame_layout. activityType is set by the
 * constructor and saved under "ACTIVITY_TYPE"; onCreateView restores it before initComponent
 * branches on it. The screen also shows the current year and month, pops up tooltips for three
 * info layouts, and in account-book mode has an expandable section opened by an arrow.
 */
package com.pelvonor.butler_management.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.util.ViewAnimation;
import com.pelvonor.butler_management.widget.LoadingDialog;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import java.util.Calendar;
import java.util.Locale;

public class OperatingExpensesFragment extends Fragment {

    View rootView;

    LinearLayoutCompat operationExpensesLayout, accountBookHeaderLayout;

    NestedScrollView nestedScrollView;

    ToggleSwitch switchButton1, switchButton2;

    LoadingDialog mLoading;

    ImageButton moreImageView;

    LinearLayoutCompat moreLayout, expandLayout;

    LinearLayoutCompat toolTipLayout1, toolTipLayout2, toolTipLayout3;

    ImageView previousMonthButton, nextMonthButton;

    TextView yearTextView, monthTextView;

    /**
     * 펼치기 / 닫히기 텍스트뷰 변수
     */
    TextView expandableLayoutTitleTextView;

    /**
     * 화면 구분 변수 (operating_expenses / account_book)
     */
    String activityType;

    /**
     * Computed once when the view is built. The month comes from the zero-based Calendar.MONTH
     * plus one, padded to two digits, so January (0) becomes "01".
     */
    String currentYear, currentMonth;

    public OperatingExpensesFragment() {

    }

    /**
     * Only this constructor sets activityType; a fragment the framework re-creates gets it back
     * from the saved state. initComponent calls equals on it, so it must be non-null. Values
     * other than the two modes leave both toggles unwired.
     */
    public OperatingExpensesFragment(String type) {
        this.activityType = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ACTIVITY_TYPE", activityType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_operating_expenses, container, false);
        // Restores the mode before initComponent reads it, so a re-created fragment takes the same
        // branch.
        if (savedInstanceState != null) {
            activityType = savedInstanceState.getString("ACTIVITY_TYPE");
        }

        initComponent();

        return rootView;
    }

    private void initComponent() {
        // The child manager ties the swapped pages to this fragment's lifecycle, not to the
        // activity's.
        FragmentManager fm = getChildFragmentManager();

        currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        currentMonth = String.format(Locale.getDefault(), "%02d", (Calendar.getInstance().get(Calendar.MONTH) + 1));

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        operationExpensesLayout = rootView.findViewById(R.id.operation_expenses_layout);
        accountBookHeaderLayout = rootView.findViewById(R.id.account_book_header_layout);

        previousMonthButton = rootView.findViewById(R.id.previous_month_button);
        nextMonthButton = rootView.findViewById(R.id.next_month_button);
        yearTextView = rootView.findViewById(R.id.year_text_view);
        monthTextView = rootView.findViewById(R.id.month_text_view);

        switchButton1 = rootView.findViewById(R.id.switch_button_1);
        switchButton2 = rootView.findViewById(R.id.switch_button_2);

        moreLayout = rootView.findViewById(R.id.more_layout);
        moreImageView = rootView.findViewById(R.id.more_image_view);
        expandLayout = rootView.findViewById(R.id.expand_layout);

        expandableLayoutTitleTextView = rootView.findViewById(R.id.expandable_layout_title_text_view);

        toolTipLayout1 = rootView.findViewById(R.id.tool_tip_layout_1);
        toolTipLayout2 = rootView.findViewById(R.id.tool_tip_layout_2);
        toolTipLayout3 = rootView.findViewById(R.id.tool_tip_layout_3);

        // The dialog is built from a view's context, which the inflated layout already provides.
        mLoading = new LoadingDialog(yearTextView.getContext());

        yearTextView.setText(currentYear);
        monthTextView.setText(currentMonth);

        toolTipLayout1.setOnClickListener(toolTipListener);
        toolTipLayout2.setOnClickListener(toolTipListener);
        toolTipLayout3.setOnClickListener(toolTipListener);

        // Each mode shows its own header and toggle and hides the other's. Both modes start on the
        // CAL_DATE_PRICE page.
        if (activityType.equals("operating_expenses")) {
            operationExpensesLayout.setVisibility(View.VISIBLE);
            accountBookHeaderLayout.setVisibility(View.GONE);

            switchButton1.setVisibility(View.VISIBLE);
            switchButton2.setVisibility(View.GONE);

            Fragment fragment = ViewPagerFragment.newInstance("CAL_DATE_PRICE", activityType);
            // If the state has already been saved, commitAllowingStateLoss does not throw, but the
            // replacement can be lost when the fragment is restored.
            fm.beginTransaction()
                    .replace(R.id.frame_layout, fragment)
                    .commitAllowingStateLoss();

            // Position 0 shows the calendar-price page; any other position shows the
            // category-expenses page.
            switchButton1.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
                @Override
                public void onToggleSwitchChanged(int position) {
                    Fragment fragment1;

                    if (position == 0) {
                        fragment1 = ViewPagerFragment.newInstance("CAL_DATE_PRICE", activityType);
                    } else {
                        fragment1 = CategoryExpensesFragment.newInstance();
                    }

                    fm.beginTransaction().replace(R.id.frame_layout, fragment1)
                            .commitAllowingStateLoss();
                }
            });

            // Sets the toggle to match the calendar page that is already shown.
            switchButton1.setCheckedPosition(0);

        } else if (activityType.equals("account_book")) {
            operationExpensesLayout.setVisibility(View.GONE);
            accountBookHeaderLayout.setVisibility(View.VISIBLE);

            switchButton1.setVisibility(View.GONE);
            switchButton2.setVisibility(View.VISIBLE);

            // Both the row and the arrow open the section, and both toggle the arrow view itself.
            moreLayout.setOnClickListener(expandClickListener);
            moreImageView.setOnClickListener(expandClickListener);

            // This overrides the VISIBLE set just above, so the header starts hidden and appears
            // only once the second toggle position is chosen.
            accountBookHeaderLayout.setVisibility(View.GONE);

            Fragment fragment1 = ViewPagerFragment.newInstance("CAL_DATE_PRICE", activityType);
            fm.beginTransaction()
                    .replace(R.id.frame_layout, fragment1)
                    .commitAllowingStateLoss();

            switchButton2.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
                @Override
                public void onToggleSwitchChanged(int position) {
                    Fragment fragment2;

                    // The position-0 branch never hides the header, so after TOT_SAV has been
                    // shown once the header stays visible.
                    if (position == 0) {
                        fragment2 = ViewPagerFragment.newInstance("CAL_DATE_PRICE", activityType);
                    } else {
                        accountBookHeaderLayout.setVisibility(View.VISIBLE);
                        // The second page is a TOT_SAV view pager for the same mode.
                        fragment2 = ViewPagerFragment.newInstance("TOT_SAV", activityType);
                    }

                    fm.beginTransaction().replace(R.id.frame_layout, fragment2)
                            .commitAllowingStateLoss();
                }
            });

            switchButton2.setCheckedPosition(0);
        }
    }

    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleSectionText(moreImageView);
        }
    };

    /**
     * Tools.toggleArrow's return value decides the direction. On expand the title changes to "접기"
     * only once the animation finishes; on collapse "더보기" is set at once.
     */
    private void toggleSectionText(View view) {
        boolean show = Tools.toggleArrow(view);
        if (show) {
            ViewAnimation.expand(expandLayout, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    expandableLayoutTitleTextView.setText("접기");
                }
            });

        } else {
            ViewAnimation.collapse(expandLayout);
            expandableLayoutTitleTextView.setText("더보기");
        }
    }

    /**
     * Chooses the text from the clicked layout's id; any other id shows an empty tooltip. All
     * three layouts share the same styling.
     */
    private View.OnClickListener toolTipListener = view -> {
        String toolTipText = "";
        switch (view.getId()) {
            case R.id.tool_tip_layout_1:
                toolTipText = getString(R.string.operation_fragment_tooltip_1);
                break;
            case R.id.tool_tip_layout_2:
                toolTipText = getString(R.string.operation_fragment_tooltip_2);
                break;
            case R.id.tool_tip_layout_3:
                toolTipText = getString(R.string.operation_fragment_tooltip_3);
                break;
        }

        // The tooltip sits above the view and hides on a tap or after 5000 ms, fading over 500 ms.
        ViewTooltip
                .on(view)
                .position(ViewTooltip.Position.TOP)
                .arrowSourceMargin(0)
                .arrowTargetMargin(0)
                .arrowWidth(10)
                .arrowHeight(30)
                .distanceWithView(12)
                .text(toolTipText)
                .clickToHide(true)
                .autoHide(true, 5000)
                .textColor(Color.BLACK)
                .textSize(TypedValue.COMPLEX_UNIT_SP, 12)
                .color(Color.WHITE)
                .animation(new ViewTooltip.FadeTooltipAnimation(500))
                .onDisplay(new ViewTooltip.ListenerDisplay() {
                    @Override
                    public void onDisplay(View view) {
                    }
                })
                .onHide(new ViewTooltip.ListenerHide() {
                    @Override
                    public void onHide(View view) {
                        Log.d("ViewTooltip", "onHide");
                    }
                })
                .show();
    };
}
