/*
 * Shows peak electricity demand for one chosen year and month. The month arrives as YEAR and MONTH
 * intent extras, and getPeakInfoAndInit fetches that month's data from the server using the stored
 * token. A successful response fills the summary text views, rebuilds the monthly and yearly peak
 * lists, and then calls initComponent to wire the views and the two-tab pager. The previous and
 * next arrows share selectDateListener, which shifts currentYear and currentMonth and fetches
 * again, so each month change reruns the whole fetch-then-init path. A loading dialog is shown
 * before each request and dismissed once the response is handled or the call fails.
 */
package com.pelvonor.butler_management.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.fragment.ElectricityPeakFragment;
import com.pelvonor.butler_management.model.ManagePeak;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 최대 수요전력을 관리하기 위한 액티비티입니다.
 */

public class PeakManagementActivity extends AppCompatActivity {
    /**
     * Recreated and shown at the start of each fetch. The success path dismisses it in
     * initComponent, and the other paths dismiss it in the callbacks.
     */
    LoadingDialog mLoading;
    SharedPreferenceHelper spHelper;

    ImageView previousMonthButton, nextMonthButton, moveToBackButton;
    TextView yearTextView, monthTextView;

    TextView todaysElectricityUsageTextView, todaysPeakTextView, yearsPeakTextView;
    /**
     * The month on screen, held as strings so that currentYear + currentMonth concatenates to a
     * yyyyMM number such as 202403 for the comparisons against today.
     */
    String currentYear, currentMonth;

    /**
     * Holds today's usage and peak, which are shown only while the displayed month is the current
     * month.
     */
    LinearLayoutCompat todayPeakLayout;

    // 탭 관련 객체들을 멤버변수로 선언해서 갖고 있음
    ViewPager viewPager;
    TabLayout tabLayout;

    // 연별, 월별 Peak 데이터를 담고 있는 리스트 객체
    ArrayList<ManagePeak> yearlyPeakList, monthlyPeakList;

    /**
     * Shared by both month arrows. Today's date is built the same way as the displayed one, so
     * March 2024 gives 202403.
     */
    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        public void onClick(View view) {
            String currentDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) +
                    String.format(Locale.getDefault(),
                            "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
            int clickedMonth = Integer.parseInt(currentMonth);
            int clickedYear = Integer.parseInt(currentYear);

            if (view.getId() == R.id.previous_month_button) { // 한 달 전 이동 버튼을 눌렀을 때
                clickedMonth = Integer.parseInt(currentMonth);
                clickedYear = Integer.parseInt(currentYear);

                if (clickedMonth > 1) {
                    currentMonth = String.format(Locale.getDefault(),
                            "%02d", clickedMonth - 1);
                } else if (clickedMonth == 1) {
                    // January wraps to December of the previous year, so 2024/01 becomes 2023/12.
                    // The %02d format leaves a four-digit year unchanged.
                    currentMonth = "12";
                    currentYear = String.format(Locale.getDefault(),
                            "%02d", clickedYear - 1);
                }
            } else if (view.getId() == R.id.next_month_button) { // 한 달 후 이동 버튼을 눌렀을 때
                if (clickedMonth < 12) {
                    currentMonth = String.format(Locale.getDefault(),
                            "%02d", clickedMonth + 1);
                } else if (clickedMonth == 12) {
                    // December wraps to January of the next year, so 2023/12 becomes 2024/01.
                    currentMonth = "01";
                    currentYear = String.format(Locale.getDefault(),
                            "%02d", clickedYear + 1);
                }
            }

            Log.e("currentMonthInt : ", clickedMonth + " ");
            Log.e("currentMonth : ", currentMonth + " ");
            // 이전, 다음 버튼을 눌러 이번 달이 아닌 달로 바뀌었다면,
            // 오늘의 전력사용량 & Peak까지 표기되는 레이아웃을 안 보이도록 설정함
            if (Integer.parseInt(currentYear + currentMonth) != Integer.parseInt(currentDate)) {
                todayPeakLayout.setVisibility(View.GONE);
            } else {
                todayPeakLayout.setVisibility(View.VISIBLE);
            }

            // A month after today disables the next arrow and skips both the label update and the
            // fetch. Moving from 202402 to 202403 takes the else branch, and once that fetch
            // succeeds, initComponent sees the match and disables the arrow there.
            if (Integer.parseInt(currentYear + currentMonth) > Integer.parseInt(currentDate)) {
                nextMonthButton.setEnabled(false);
            } else {
                nextMonthButton.setEnabled(true);

                yearTextView.setText(currentYear);
                monthTextView.setText(currentMonth);

                // Reruns the fetch. On success it calls initComponent again, which rebuilds the
                // pager from the new lists and reattaches the listeners.
                getPeakInfoAndInit(currentYear, currentMonth);
            }
        }
    };

    APIInterface service;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peak_management);

        // Both extras must be present. MONTH must be two digits for the yyyyMM comparisons to line
        // up; 2024 with 3 would give 20243 instead of 202403.
        currentYear = getIntent().getStringExtra("YEAR");
        currentMonth = getIntent().getStringExtra("MONTH");
        Log.e("Current Year & Month : ", currentYear + currentMonth);

        // Without a date nothing is fetched and initComponent never runs, so the arrows and back
        // button get no listeners and only the toast appears.
        if (currentYear != null && currentMonth != null) {
            getPeakInfoAndInit(currentYear, currentMonth);
        } else {
            Toast.makeText(this, "날짜가 잘못 되었습니다.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs only after a successful fetch, because setupViewPager hands the fragments the lists
     * that the response has just filled.
     */
    private void initComponent() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_1);

        previousMonthButton = (ImageView) findViewById(R.id.previous_month_button);
        nextMonthButton = (ImageView) findViewById(R.id.next_month_button);

        yearTextView = (TextView) findViewById(R.id.year_text_view);
        monthTextView = (TextView) findViewById(R.id.month_text_view);

        moveToBackButton = (ImageView) findViewById(R.id.move_to_back_button);

        todayPeakLayout = (LinearLayoutCompat) findViewById(R.id.today_peak_layout);

        yearTextView.setText(currentYear);
        monthTextView.setText(currentMonth);

        String currentDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) +
                String.format(Locale.getDefault(),
                        "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);

        // Disables next only when the current month is shown. For an earlier month the button is
        // left as it was, which selectDateListener has already enabled.
        if (Integer.parseInt(currentYear + currentMonth) == Integer.parseInt(currentDate)) {
            nextMonthButton.setEnabled(false);
        }

        // Each call builds a new adapter, so after a month change the tabs show fragments made
        // from the new lists.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        previousMonthButton.setOnClickListener(selectDateListener);
        nextMonthButton.setOnClickListener(selectDateListener);

        moveToBackButton.setOnClickListener(view -> {
            finish();
        });

        // Closes the dialog opened by getPeakInfoAndInit, which ends the success path.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        } else {
            Log.e("mLoading : ", "null");
        }
    }

    /**
     * 서버에서 Peak 정보를 받아오는 메소드입니다.
     *
     * @param year  :   조회하고자 하는 연
     * @param month :   조회하고자 하는 월
     */
    private void getPeakInfoAndInit(String year, String month) {
        // 로딩창 생성.
        mLoading = new LoadingDialog(this);
        // A new dialog is made on each call, so the field always refers to the most recent one,
        // and that is the one the callbacks dismiss.
        mLoading.show();

        yearsPeakTextView = (TextView) findViewById(R.id.years_peak_text_view);
        todaysPeakTextView = (TextView) findViewById(R.id.todays_peak_text_view);
        todaysElectricityUsageTextView = (TextView) findViewById(R.id.todays_electricity_usage_text_view);

        spHelper = new SharedPreferenceHelper();
        // Reads the token stored under TOKEN; it is sent along with the requested year and month.
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        service.doGetPeakInfo(token, year, month).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject resultObject = response.body();
                JsonArray jsonArray;

                // Only a body whose Code equals Y is parsed. A null body, a missing Code or any
                // other value shows the error toast and closes the dialog.
                if (resultObject != null && resultObject.has("Code")) {
                    if (resultObject.get("Code").getAsString().equals("Y")) {
                        JsonObject peakLogData = resultObject.get("Data").getAsJsonObject();
                        double totalElectricity, todaysPeak, todaysElectricity;

                        totalElectricity = peakLogData.get("y_peak").getAsDouble();
                        todaysPeak = peakLogData.get("d_peak").getAsDouble();
                        todaysElectricity = peakLogData.get("d_electric").getAsDouble();

                        // Each value is formatted with Korean digit grouping, so 12345.6 is
                        // displayed as 12,345.6.
                        yearsPeakTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(totalElectricity));
                        todaysPeakTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(todaysPeak));
                        todaysElectricityUsageTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(todaysElectricity));

                        // New lists are made on each successful response, so no entries from the
                        // previously shown month remain in the fields.
                        yearlyPeakList = new ArrayList<>();
                        monthlyPeakList = new ArrayList<>();

                        jsonArray = peakLogData.get("y_list").getAsJsonArray();
                        ManagePeak yearlyPeak;

                        // Each y_list entry becomes a ManagePeak holding only a year and a peak.
                        for (int i = 0; i < jsonArray.size(); i++) { // 연별 peak 정보들을 담고 있습니다.
                            JsonObject peakData = jsonArray.get(i).getAsJsonObject();

                            yearlyPeak = new ManagePeak();

                            yearlyPeak.year = Tools.getStringData(peakData, "year", "");
                            yearlyPeak.peak = Tools.getDoubleData(peakData, "peak", 0.0);

                            yearlyPeakList.add(yearlyPeak);
                        }

                        jsonArray = peakLogData.get("m_list").getAsJsonArray();
                        ManagePeak monthlyPeak;

                        // Each m_list entry also carries its month, for the monthly tab.
                        for (int i = 0; i < jsonArray.size(); i++) { // 월별 peak 정보들을 담고 있습니다.
                            JsonObject peakData = jsonArray.get(i).getAsJsonObject();

                            monthlyPeak = new ManagePeak();

                            monthlyPeak.year = Tools.getStringData(peakData, "year", "");
                            monthlyPeak.month = Tools.getStringData(peakData, "month", "");
                            monthlyPeak.peak = Tools.getDoubleData(peakData, "peak", 0.0);

                            monthlyPeakList.add(monthlyPeak);
                        }

                        // The views and pager are set up only after both lists are complete.
                        initComponent();
                    } else {
                        Toast.makeText(PeakManagementActivity.this, "오류가 발생했습니다.", Toast.LENGTH_LONG).show();

                        if (mLoading != null && mLoading.isShowing()) {
                            mLoading.dismiss();
                        } else {
                            Log.e("mLoading : ", "null");
                        }
                    }
                } else {
                    Toast.makeText(PeakManagementActivity.this, "오류가 발생했습니다.", Toast.LENGTH_LONG).show();

                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("getPeakInfoAndInit : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Monthly data goes on the first tab and yearly data on the second. The label passed to
     * newInstance is the same text as the tab title.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(ElectricityPeakFragment.newInstance("월별", monthlyPeakList), "월별");
        adapter.addFragment(ElectricityPeakFragment.newInstance("연별", yearlyPeakList), "연별");

        viewPager.setAdapter(adapter);
    }

    /*
     * 월별, 연별 버튼을 갖고 있는 탭에서, Fragment 간 이동을 위해 처리해주는 Adapter 클래스입니다.(멤버 객체)
     * */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists. addFragment appends to both, so one position indexes a fragment and its
         * title together, and getCount follows the fragment list.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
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
            return mFragmentTitleList.get(position);
        }
    }
}
