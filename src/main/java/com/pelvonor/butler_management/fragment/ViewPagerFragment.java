/*
 * Shows one month of expense data in a three-page pager and lets the user step between months up
 * to the current month. initComponent reads the fragment and activity types from the arguments and
 * finds views in both this layout and the host activity. It sets the month to today, builds the
 * pager once, then calls loadDataAndInitComponent. Each successful response fills the summary
 * views, builds three copies of the daily list (calendar, by date, by cost) and rebuilds the pager
 * so the pages receive them. The month fields currentYear and currentMonth are shared between
 * initComponent, the month buttons and the loader.
 */
package com.pelvonor.butler_management.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.CategoryExpense;
import com.pelvonor.butler_management.model.DailyTotalExpense;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.util.ViewAnimation;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class ViewPagerFragment extends Fragment {

    private static final String TAG = ViewPagerFragment.class.getSimpleName();

    View rootView;
    TabLayout tabLayout1;
    TabLayout tabLayout2;
    ViewPager viewPager;
    RelativeLayout tabParent;
    LinearLayoutCompat expandLayout;
    ImageButton moreImageView;
    ImageView previousMonthButton;
    ImageView nextMonthButton;
    TextView yearTextView;
    TextView monthTextView;
    TextView totalCountTextView;
    TextView totalCostTextView;
    TextView totalReductionTextView;
    TextView totalReductionUnitTextView;
    /**
     * Page layout mode from the arguments; "CAL_DATE_PRICE" shows only the first tab bar.
     */
    String fragmentType;

    /**
     * Year and two-digit month of the displayed month, kept as strings so that joining them gives
     * a yyyyMM number for range checks.
     */
    String currentYear;
    String currentMonth;
    SharedPreferenceHelper spHelper;
    APIInterface service;
    String token;

    String activityType;
    ArrayList<DailyTotalExpense> dailyTotalExpenseList;
    /**
     * Three lists fed to the three pages; each is assigned only in the success path of the
     * response handler.
     */
    ArrayList<DailyTotalExpense> dailyTotalExpenseCalendarList;
    ArrayList<DailyTotalExpense> dailyTotalExpenseOrderByDateList;
    ArrayList<DailyTotalExpense> dailyTotalExpenseOrderByCostList;
    LoadingDialog mLoading;

    public static ViewPagerFragment newInstance(String fragmentType, String activityType) {

        ViewPagerFragment viewPagerFragment = new ViewPagerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_TYPE", fragmentType);
        bundle.putString("ACTIVITY_TYPE", activityType);
        viewPagerFragment.setArguments(bundle);

        return viewPagerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_view_pager, container, false);
        initComponent();

        return rootView;
    }

    private void initComponent() {

        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout1 = rootView.findViewById(R.id.tab_layout_1);
        tabLayout2 = rootView.findViewById(R.id.tab_layout_2);
        tabParent = rootView.findViewById(R.id.tab_parent);
        moreImageView = rootView.findViewById(R.id.more_image_view);
        // These views belong to the host activity's layout, not to this fragment, so the host must
        // contain these ids or the lookups return null.
        previousMonthButton = getActivity().findViewById(R.id.previous_month_button);
        nextMonthButton = getActivity().findViewById(R.id.next_month_button);
        yearTextView = getActivity().findViewById(R.id.year_text_view);
        monthTextView = getActivity().findViewById(R.id.month_text_view);
        totalCountTextView = getActivity().findViewById(R.id.total_count_text_view);
        totalCostTextView = getActivity().findViewById(R.id.total_cost_text_view);
        totalReductionTextView = getActivity().findViewById(R.id.total_reduction_text_view);
        totalReductionUnitTextView = getActivity().findViewById(R.id.total_reduction_unit_text_view);

        mLoading = new LoadingDialog(viewPager.getContext());
        mLoading.show();

        if (getArguments() != null) {
            fragmentType = getArguments().getString("FRAGMENT_TYPE");
            activityType = getArguments().getString("ACTIVITY_TYPE");
        }

        if (fragmentType.equals("CAL_DATE_PRICE")) {
            tabLayout1.setVisibility(View.VISIBLE);
            tabParent.setVisibility(View.GONE);
            tabLayout2.setVisibility(View.GONE);
        }

        // Calendar.MONTH counts from 0, so 1 is added, then padded to two digits so "3" becomes
        // "03".
        currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentMonth = String.format(Locale.getDefault(), "%02d", month);
        yearTextView.setText(currentYear);
        monthTextView.setText(currentMonth);

        String currentDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) +
                String.format(Locale.getDefault(), "%02d", (Calendar.getInstance().get(Calendar.MONTH) + 1));
        // Right after initialisation the displayed month equals today's month, so the next-month
        // button starts disabled.
        if (Integer.parseInt(currentYear + currentMonth) == Integer.parseInt(currentDate)) {
            nextMonthButton.setEnabled(false);
        }
        previousMonthButton.setOnClickListener(selectDateListener);
        nextMonthButton.setOnClickListener(selectDateListener);

        // At this point the list fields have not been assigned yet, so the pages are built once
        // with empty data. The response handler rebuilds them with the loaded lists.
        setupViewPager(viewPager, 0);

        loadDataAndInitComponent(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
    }

    /**
     * Moves the displayed month by one and reloads. Both branches compute the candidate month
     * first and validate it afterwards. month and year hold the values before the step so that a
     * rejected step can be undone.
     */
    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int month = Integer.parseInt(currentMonth);
            int year = Integer.parseInt(currentYear);
            if (v.getId() == R.id.previous_month_button) {
                int c_month = Integer.parseInt(currentMonth);
                int c_year = Integer.parseInt(currentYear);
                if (c_month > 1) {
                    currentMonth = String.format(Locale.getDefault(), "%02d", c_month - 1);
                } else if (c_month == 1) {
                    currentMonth = "12";
                    currentYear = String.format(Locale.getDefault(), "%02d", c_year - 1);
                }
            } else if (v.getId() == R.id.next_month_button) {
                if (month < 12) {
                    currentMonth = String.format(Locale.getDefault(), "%02d", month + 1);
                } else if (month == 12) {
                    currentMonth = "01";
                    currentYear = String.format(Locale.getDefault(), "%02d", year + 1);
                }
            }

            String currentDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) +
                    String.format(Locale.getDefault(), "%02d", (Calendar.getInstance().get(Calendar.MONTH) + 1));

            // Only months up to the current one are shown and loaded. A step past it disables the
            // next button and leaves the month, display and data as they were.
            if (Integer.parseInt(currentYear + currentMonth) > Integer.parseInt(currentDate)) {
                nextMonthButton.setEnabled(false);
                currentMonth = String.format(Locale.getDefault(), "%02d", month);
                currentYear = String.valueOf(year);
            } else {
                // Any accepted step lands at or before today's month. That includes every step
                // back, so the next button is enabled again there.
                nextMonthButton.setEnabled(true);

                yearTextView.setText(currentYear);
                monthTextView.setText(currentMonth);

                loadDataAndInitComponent(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
            }
        }
    };

    /**
     * Builds a new adapter with fresh calendar, by-date and by-cost pages from the current list
     * fields, and selects page type. It is called again after each successful load, so the pages
     * always hold the latest month.
     */
    private void setupViewPager(ViewPager viewPager, int type) {
        FragmentManager fragmentManager = getChildFragmentManager();
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(fragmentManager);

        CalendarFragment calendarFragment = CalendarFragment.newInstance(activityType, dailyTotalExpenseCalendarList);
        TotalExpenseOrderByDateFragment totalExpenseOrderByDateFragment =
                TotalExpenseOrderByDateFragment.newInstance(dailyTotalExpenseOrderByDateList);
        TotalExpenseOrderByCostFragment totalExpenseOrderByCostFragment =
                TotalExpenseOrderByCostFragment.newInstance(dailyTotalExpenseOrderByCostList);

        // The order of addFragment calls fixes the page index. Index 0 is the calendar, 1 the list
        // by date and 2 the list by cost, and setCurrentItem relies on this order.
        pagerAdapter.addFragment(calendarFragment, "달력");
        pagerAdapter.addFragment(totalExpenseOrderByDateFragment, "날짜순");
        pagerAdapter.addFragment(totalExpenseOrderByCostFragment, "금액순");

        pagerAdapter.notifyDataSetChanged();

        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(type);

        tabLayout1.setupWithViewPager(viewPager);
    }

    /**
     * Gives pages a depth effect. The left page stays in place at full size, and the page entering
     * from the right fades and grows. For position 0.5 the alpha is 0.5, the view moves left by
     * half its width and the scale is 0.75 + 0.25 × 0.5 = 0.875.
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.75f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // The page on the left or in the centre is drawn normally.
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Fetches the totals for the given year and month and refreshes the summary views and the
     * pager. The month is sent without padding, for example 3 rather than "03". The token is read
     * from shared preferences under "TOKEN", with an empty string if it is missing.
     */
    private void loadDataAndInitComponent(int year, int month) {
        mLoading.show();

        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(previousMonthButton.getContext(), "TOKEN", "");
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        Call<JsonObject> call = service.doGetMonthlyOperationExpense(
                token, String.valueOf(year), String.valueOf(month));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply that comes after the user left the screen has no pager to fill.
                if (!isAdded()) {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    return;
                }

                // Retrofit gives a null body for an unsuccessful HTTP status, which the null check
                // below then treats like a non-"Y" reply.
                JsonObject responseJsonObject = response.body();

                // The views change only on a "Y" code. Every response, and a transport failure,
                // dismisses the loading dialog.
                if (responseJsonObject != null && responseJsonObject.has("Code")) {

                    String code = responseJsonObject.get("Code").getAsString();
                    if (code.equals("Y")) {

                        JsonObject dataJsonObject = responseJsonObject.get("Data").getAsJsonObject();
                        // The count is shown as text as received. The cost and reduction values
                        // are grouped with the Korean number format, so 1234567 becomes 1,234,567,
                        // and a missing key shows 0.
                        totalCountTextView.setText(Tools.getStringData(dataJsonObject, "m_count", ""));

                        totalCostTextView.setText(
                                NumberFormat.getNumberInstance(Locale.KOREA)
                                        .format(Tools.getLongData(dataJsonObject, "m_cost", 0L)));
                        totalReductionTextView.setText(
                                NumberFormat.getNumberInstance(Locale.KOREA)
                                        .format(Tools.getLongData(dataJsonObject, "reduction", 0L)));
                        // Each calendar entry is one day with its own date, weekday, week, total
                        // cost, count and category breakdown.
                        JsonArray calendarJsonArray = dataJsonObject.get("calendar").getAsJsonArray();

                        int arraySize = calendarJsonArray.size();

                        // set each category expense
                        dailyTotalExpenseList = new ArrayList<>();
                        for (int i = 0; i < arraySize; i++) {

                            JsonObject monthlyItemObject = calendarJsonArray.get(i).getAsJsonObject();

                            DailyTotalExpense dailyTotalExpense = new DailyTotalExpense();

                            dailyTotalExpense.date = Tools.getStringData(monthlyItemObject, "date", "");
                            dailyTotalExpense.day = Tools.getStringData(monthlyItemObject, "day", "");
                            dailyTotalExpense.week = Tools.getStringData(monthlyItemObject, "week", "");
                            dailyTotalExpense.cost = Tools.getLongData(monthlyItemObject, "cost", 0L);
                            dailyTotalExpense.count = Tools.getStringData(monthlyItemObject, "count", "");

                            JsonArray categoryJsonArray = monthlyItemObject.get("category").getAsJsonArray();
                            // A day with an empty category array leaves its categoryExpenseList as
                            // whatever DailyTotalExpense assigns by default.
                            if (categoryJsonArray.size() > 0) {
                                ArrayList<CategoryExpense> categoryExpenseList = new ArrayList<>();
                                for (int j = 0; j < categoryJsonArray.size(); j++) {
                                    CategoryExpense categoryExpense = new CategoryExpense();

                                    JsonObject categoryItemObject = categoryJsonArray.get(j).getAsJsonObject();

                                    categoryExpense.category = categoryItemObject.get("cmc_category").getAsString();
                                    categoryExpense.cnt = categoryItemObject.get("cnt").getAsString();
                                    categoryExpense.cost = categoryItemObject.get("cost").getAsLong();

                                    categoryExpenseList.add(categoryExpense);
                                }

                                dailyTotalExpense.categoryExpenseList = new ArrayList<>();
                                dailyTotalExpense.categoryExpenseList.addAll(categoryExpenseList);
                            }

                            dailyTotalExpenseList.add(dailyTotalExpense);
                        }

                        // The calendar and by-date lists are copied before the sort below, so they
                        // keep the server's order while the shared list is reordered.
                        dailyTotalExpenseCalendarList = new ArrayList<>();
                        dailyTotalExpenseCalendarList.addAll(dailyTotalExpenseList);

                        dailyTotalExpenseOrderByDateList = new ArrayList<>();
                        dailyTotalExpenseOrderByDateList.addAll(dailyTotalExpenseList);

                        // 금액순
                        Collections.sort(dailyTotalExpenseList,
                                (x, y) -> Long.compare(x.cost, y.cost));
                        Collections.reverse(dailyTotalExpenseList);
                        dailyTotalExpenseOrderByCostList = new ArrayList<>();
                        dailyTotalExpenseOrderByCostList.addAll(dailyTotalExpenseList);

                        // A limit of 3 keeps all three pages alive while the user swipes between
                        // them.
                        viewPager.setOffscreenPageLimit(3);
                        // The pager is rebuilt on the page that is currently shown, so a month
                        // change does not jump back to the calendar.
                        setupViewPager(viewPager, viewPager.getCurrentItem());

                        tabLayout1.setupWithViewPager(viewPager);
                    }
                }

                if (mLoading != null) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading != null) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                }
                Log.e(TAG + "doGetMonthlyData : ", "Failed, " + t.getMessage());
            }
        });

    }

    /**
     * Shows or collapses expandLayout depending on the state that Tools.toggleArrow reports after
     * it flips the arrow in the given view.
     */
    private void toggleSectionText(View view) {

        boolean show = Tools.toggleArrow(view);

        if (show) {
            ViewAnimation.expand(expandLayout, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                }
            });
        } else {
            ViewAnimation.collapse(expandLayout);
        }
    }

    /**
     * Lets other code close the loading dialog. The null and isShowing checks make repeated calls
     * harmless.
     */
    public void dismissLoading() {
        if (mLoading != null) {
            if (mLoading.isShowing()) {
                mLoading.dismiss();
            }
        }
    }

    /**
     * Keeps pages and their tab titles in two parallel lists. addFragment is the only method that
     * adds to them and it adds to both, so the same index gives a page and its title.
     */
    private static class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout reads these titles through setupWithViewPager to label the tabs.
            return mFragmentTitleList.get(position);
        }
    }

}
