/*
 * Shows an expense dashboard. On creation it shows a loading dialog, reads a stored token and
 * sends four separate Retrofit requests. Each request's callback fills its own text views or
 * builds one MPAndroidChart chart: a combined chart of this month against last month, two
 * single-bar charts comparing my cost with a neighbor's, and a line chart of a year's monthly
 * costs. JSON responses are turned into Expenditure lists kept in fields, and those lists become
 * chart entries. The loading dialog is closed only along the yearly-expenditure path, so the other
 * three requests never close it. Click and toggle listeners open other activities, change the
 * host's bottom navigation or open the store page.
 */
package com.pelvonor.butler_management.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.ElectronicPowerExpenseUsageActivity;
import com.pelvonor.butler_management.activity.GroupComparisonActivity;
import com.pelvonor.butler_management.activity.MainActivity;
import com.pelvonor.butler_management.activity.PersonnelExpenseUsageActivity;
import com.pelvonor.butler_management.activity.QuestionActivity;
import com.pelvonor.butler_management.activity.SuppliesExpenseUsageActivity;
import com.pelvonor.butler_management.model.Expenditure;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;
import com.pelvonor.butler_management.widget.nicespinner.NiceSpinner;
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment with one screen of cost figures. Fields are assigned in initComponent and in the
 * network callbacks, so any view used by a callback must be looked up before its request is
 * enqueued.
 */
public class DashBoardFragment extends Fragment {

    /**
     * Request code for the group comparison screen. onActivityResult matches it to put the toggle
     * back on its first position.
     */
    private static final int GROUP_COMPARISON   = 11;

    /**
     * Inflated in onCreateView. Every findViewById in initComponent searches this view, so it must
     * be set before initComponent runs.
     */
    View                                rootView;

    TextView                            currentMonthTextView;
    ToggleSwitch                        switchButton;
    NestedScrollView                    scrollView;
    NiceSpinner                         niceSpinner;
    TextView                            expenditureUnitTv;
    CombinedChart                       overallOEChart;
    BarChart                            myOEChart, neighborOEChart;
    LineChart                           expenditureStatusLineChart;
    TextView                            thisMonthExpenseTextView, todayExpenseTextView;
    TextView                            supplyCostTextView, laborCostTextView, electricityCostTextView, previousMonthExpenditureTextView;
    TextView                            differenceTypeTextView, coachingFirstLineTextView, coachingCostTextView;
    LinearLayoutCompat                  coachingSecondLineLayout;
    TextView                            themeOperationTitleTextView;

    LinearLayoutCompat                  thisMonthExpenseBtn, todayExpenseBtn;
    Button                              goToDetailReportButton;

    LinearLayoutCompat                  themeSupplyExpenseLayout, themeElectricExpenseLayout, themeLaborExpenseLayout;
    RelativeLayout                      appQuestionButton, appReviewButton;

    /**
     * Element counts of the two daily arrays in the last this-month/previous-month response.
     * initOverallOEChart uses the larger count to decide how many day labels to make.
     */
    int                                 thisMonthSize, previousMonthSize;
    /**
     * Each successful response replaces these with new lists rather than adding to them, so
     * reloading never duplicates days.
     */
    ArrayList<Expenditure>              thisMonthArray, previousMonthArray;
    /**
     * Rebuilt on every yearly request, including each spinner change, and then passed straight to
     * the line chart.
     */
    ArrayList<Expenditure>              yearExpenditureArray;

    /**
     * Raw cost strings from the response. They are parsed with Integer.parseInt for the counting
     * animation, so they must hold whole numbers.
     */
    String                              thisMonthExpenditure, todayExpenditure;

    SharedPreferenceHelper              spHelper;

    APIInterface                        service;
    /**
     * Read from shared preferences under the key TOKEN, with an empty default. Every request
     * passes it as its first argument.
     */
    private String                      token;
    /**
     * Shown once at the start of initComponent. Only the yearly-expenditure path dismisses it,
     * whether that path succeeds or fails.
     */
    LoadingDialog                       mLoading;

    /**
     * Month and day label arrays are recreated each time their chart is built. The formatter
     * lambdas capture local final copies, so a later rebuild does not change labels a chart
     * already holds.
     */
    private String[]                    mMonths;
    private String[]                    mDays;

    // rate app
    private ReviewManager               reviewManager;

    /**
     * Inflates the layout without attaching it to the container. The loading dialog must exist
     * before initComponent runs, because initComponent calls show on it first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 요소 초기화
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dash_board, container, false);
        mLoading = new LoadingDialog(getActivity());
        initComponent();
        return rootView;
    }

    // # 요소 초기화 #
    private void initComponent() {
        // Shown before any request is sent, so it covers the time until the yearly chart is drawn
        // or its request fails.
        mLoading.show();

        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(getActivity(), "TOKEN", "");
        // The base URL comes from a string resource. All four requests go through this one service
        // instance.
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        // # 요소와 변수 연결 #
        currentMonthTextView = rootView.findViewById(R.id.current_month_text_view);
        switchButton = rootView.findViewById(R.id.switch_button_1);
        scrollView = rootView.findViewById(R.id.scroll_view);
        niceSpinner = rootView.findViewById(R.id.nice_spinner);
        expenditureUnitTv = rootView.findViewById(R.id.expenditure_unit_text_view);
        overallOEChart = rootView.findViewById(R.id.overall_operating_expense_chart);
        myOEChart = rootView.findViewById(R.id.my_operating_expense_chart);
        neighborOEChart = rootView.findViewById(R.id.neighbor_operating_expense_chart);
        expenditureStatusLineChart = rootView.findViewById(R.id.expenditure_status_line_chart);
        thisMonthExpenseTextView = rootView.findViewById(R.id.this_month_expense_text_view);
        todayExpenseTextView = rootView.findViewById(R.id.today_expense_text_view);
        supplyCostTextView = rootView.findViewById(R.id.supply_cost_text_view);
        laborCostTextView = rootView.findViewById(R.id.labor_cost_text_view);
        electricityCostTextView = rootView.findViewById(R.id.electricity_cost_text_view);
        previousMonthExpenditureTextView = rootView.findViewById(R.id.previous_month_expenditure_text_view);
        differenceTypeTextView = rootView.findViewById(R.id.difference_type_text_view);
        coachingFirstLineTextView = rootView.findViewById(R.id.coaching_first_line_text_view);
        coachingSecondLineLayout = rootView.findViewById(R.id.coaching_second_line_layout);
        coachingCostTextView = rootView.findViewById(R.id.coaching_cost_text_view);
        themeOperationTitleTextView = rootView.findViewById(R.id.theme_operation_title_text_view);

        thisMonthExpenseBtn = rootView.findViewById(R.id.this_month_expense_btn);
        todayExpenseBtn = rootView.findViewById(R.id.today_expense_btn);
        goToDetailReportButton = rootView.findViewById(R.id.go_to_detail_report_button);

        themeSupplyExpenseLayout = rootView.findViewById(R.id.theme_supply_expense_layout);
        themeElectricExpenseLayout = rootView.findViewById(R.id.theme_electric_expense_layout);
        themeLaborExpenseLayout = rootView.findViewById(R.id.theme_labor_expense_layout);

        appQuestionButton = rootView.findViewById(R.id.app_question_button);
        appReviewButton = rootView.findViewById(R.id.app_review_button);


        // Utils.convertDpToPixel multiplies by the display density, and TextView.setTextSize reads
        // the result as scaled pixels. On a density-3 screen, for example, 2 becomes a size of 6.
        expenditureUnitTv.setTextSize(Utils.convertDpToPixel(2f));

        // 당해 년도 탑재
        ArrayList<String> list = new ArrayList<>();
        // The spinner gets four labels, newest first. For current year Y they are Y, Y-1, Y-2 and
        // Y-3, each followed by the same suffix, so position 0 matches the default request sent at
        // the end of this method.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        for(int i = 0; i < 4; i++) {
            list.add((currentYear - i) + "년 지출현황");
        }

        // attachDataSource is given a LinkedList built from the label list.
        LinkedList<String> dataSet = new LinkedList<>(list);

        niceSpinner.attachDataSource(dataSet);
        niceSpinner.setTextSize(10f);
        // The maximum height is 30dp, converted to pixels and truncated to int.
        niceSpinner.setMaxHeight((int) Utils.convertDpToPixel(30f));
        niceSpinner.setBackground(null);

        // The two summary buttons and the report button share one listener, which picks an action
        // by view id.
        thisMonthExpenseBtn.setOnClickListener(detailBtnListener);
        todayExpenseBtn.setOnClickListener(detailBtnListener);
        goToDetailReportButton.setOnClickListener(detailBtnListener);

        // The three category layouts share one listener, which maps each id to its own detail
        // activity.
        themeSupplyExpenseLayout.setOnClickListener(themeBtnListener);
        themeElectricExpenseLayout.setOnClickListener(themeBtnListener);
        themeLaborExpenseLayout.setOnClickListener(themeBtnListener);

        // 지출현황 년 선택 값이 바뀔 떄 표시 필요
        niceSpinner.setOnSpinnerItemSelectedListener( (adapterView, view, position, id) -> {
            // 선택된 연도별 데이터 필요
            String spinnerText = (String) adapterView.getItemAtPosition(position);
            // Each label starts with the four-digit year written at its creation, so the first
            // four characters are the year sent to the server.
            String targetYear = spinnerText.substring(0, 4);
            getYearExpenditureData(targetYear);
        });

        // The position is set before a change listener is attached, so this call cannot trigger
        // that listener.
        switchButton.setCheckedPosition(0);

        // 그룹별비교 이동
        switchButton.setOnChangeListener( (checkedPosition) -> {
            // Position 0 replaces this fragment in frame_layout with a new instance, which runs
            // initComponent and all four requests again. commitAllowingStateLoss lets the
            // transaction go through even after the activity has saved its state.
            if(checkedPosition == 0) {

                DashBoardFragment newDashBoardFragment = new DashBoardFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, newDashBoardFragment).commitAllowingStateLoss();
            } else {
                // 그룹별 비교화면 표시
                Intent intent = new Intent(getActivity(), GroupComparisonActivity.class);
                // Any other position opens the group comparison screen for a result. When it
                // returns RESULT_OK, onActivityResult moves the toggle back.
                startActivityForResult(intent, GROUP_COMPARISON);
            }
        });

        // 질문 설정
        appQuestionButton.setOnClickListener(view -> {
            // Opens the question screen. It returns no result.
            Intent questionIntent = new Intent(getActivity(), QuestionActivity.class);
            startActivity(questionIntent);
        });

        // 평점 설정
        appReviewButton.setOnClickListener(view -> redirectToPlayStore());

        // The four requests are enqueued back to back and run independently. Their callbacks can
        // arrive in any order, and each one writes only to its own views.
        getDataAndInitOverallOEChart();

        getCoachingData();

        getMyAndNeighborData();

        // 지출현황 기본데이터
        getYearExpenditureData(String.valueOf(currentYear));
    }

    // 연도별 지출현황 데이터 조회
    private void getYearExpenditureData(String targetYear) {
        // Fetches one year's monthly costs and draws them on the line chart. Every branch,
        // including failure, ends with the loading dialog closed.
        Call<JsonObject> call = service.doGetYearExpenditureData(token, targetYear);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject resObject = response.body();

                // The body can be null, for example when the HTTP status is not successful. A body
                // without Code is handled the same way: the dialog closes and the chart stays as
                // it was.
                if(resObject != null && resObject.has("Code")) {
                    String responseCode = resObject.get("Code").getAsString();

                    if(responseCode.equals("Y")) {
                        // Reads the array at Data.y_chart_val. Each element's year, month and cost
                        // become one Expenditure, and a missing field becomes an empty string.
                        JsonArray dataArray = resObject.get("Data").getAsJsonObject().get("y_chart_val").getAsJsonArray();
                        yearExpenditureArray = new ArrayList<>();

                        for(int i = 0; i < dataArray.size(); i++) {
                            Expenditure expenditure = new Expenditure();
                            expenditure.year = Tools.getStringData(dataArray.get(i).getAsJsonObject(), "year", "");
                            expenditure.month = Tools.getStringData(dataArray.get(i).getAsJsonObject(), "month", "");
                            expenditure.cost = Tools.getStringData(dataArray.get(i).getAsJsonObject(), "cost", "");
                            yearExpenditureArray.add(expenditure);
                        }

                        // Closing the dialog on success happens at the end of
                        // initExpenditureStatusLineChart, not here.
                        initExpenditureStatusLineChart(yearExpenditureArray);
                    } else {
                        // A code other than Y closes the dialog without redrawing, so the chart
                        // keeps the previously selected year's data.
                        if(mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                    }
                } else if(mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("doGetYearExpenditure : ", "Failed, " + t.getMessage());
            }
        });
    }

    // 나의 운영비 & 이웃 비교 (My or Neighbor Operating Expense) Chart 데이터 조회
    private void getMyAndNeighborData() {
        // Fetches my cost and the neighbor cost from Data.me_cost and Data.you_cost. Both bar
        // charts are built only when the code is Y. Failure only logs, and the loading dialog is
        // not touched here.
        Call<JsonObject> call = service.doGetMyAndNeighborData(token);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject resObject = response.body();

                if(resObject != null && resObject.has("Code")) {
                    String responseCode = resObject.get("Code").getAsString();

                    if(responseCode.equals("Y")) {
                        String myCost = resObject.get("Data").getAsJsonObject().get("me_cost").getAsString();
                        String neighborCost = resObject.get("Data").getAsJsonObject().get("you_cost").getAsString();

                        // Both values are parsed as floats because they are used as bar heights.
                        float myFloatCost = Float.parseFloat(myCost);
                        float neighborFloatCost = Float.parseFloat(neighborCost);

                        // Both charts get the larger value as their axis maximum so the two bars
                        // can be compared. With 300 and 450, for example, both axes end at 450,
                        // the neighbor bar fills the axis and my bar reaches two thirds of it.
                        float maxValue =
                                Collections.max(Arrays.asList(myFloatCost, neighborFloatCost));

                        initMyOEChart(myFloatCost, maxValue);
                        initNeighborOEChart(neighborFloatCost, maxValue);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("doGetMyAndNeighborData : ", "Failed, " + t.getMessage());
            }
        });
    }

    // 지난달 지출현황 및 코칭 전파 조회
    private void getCoachingData() {
        // Fetches last month's total, its split into three categories, and the difference used for
        // the coaching line. Failure only logs.
        Call<JsonObject> call = service.doGetCoachingData(token);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject resObject = response.body();

                if(resObject != null && resObject.has("Code")) {
                    String responseCode = resObject.get("Code").getAsString();

                    if(responseCode.equals("Y")) {
                        Log.e("coaching response : ", resObject.toString());

                        // Data.c_p_m holds last month's cost for each category. A missing key
                        // gives 0, which keeps Integer.parseInt below working.
                        JsonObject c_p_m_object = resObject.get("Data").getAsJsonObject().get("c_p_m").getAsJsonObject();
                        String electricityCost = Tools.getStringData(c_p_m_object, "electric_power", "0");
                        String laborCost = Tools.getStringData(c_p_m_object, "labor_cost", "0");
                        String suppliesCost = Tools.getStringData(c_p_m_object, "supply", "0");

                        // The last-month total and the difference are read from the top level of
                        // Data, also with 0 as the default.
                        String previousMonthSumCost = Tools.getStringData(resObject.get("Data").getAsJsonObject(), "c_p_m_sum", "0");

                        String differenceTypeText = "";
                        String differenceCost = Tools.getStringData(resObject.get("Data").getAsJsonObject(), "c_p_m_diff", "0");
                        // Korean-locale number format groups by thousands, so 1234567 is shown as
                        // 1,234,567.
                        previousMonthExpenditureTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(previousMonthSumCost)));

                        supplyCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(suppliesCost)));
                        laborCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(laborCost)));
                        electricityCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(electricityCost)));

                        // 차이금액: 양수 = 더 지출, 0 = 동일, 음수 = 절약
                        if(Integer.parseInt(differenceCost) > 0) {
                            differenceTypeText = "더 지출";
                            // A positive difference is shown as it is, after the spending-more
                            // label.
                            coachingCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(differenceCost)));
                        } else if(Integer.parseInt(differenceCost) == 0) {
                            // An equal total hides the second coaching line and replaces the first
                            // line with a fixed message. differenceTypeText stays empty in this
                            // case.
                            coachingSecondLineLayout.setVisibility(View.GONE);
                            coachingFirstLineTextView.setText("지난달과 같은 소비패턴입니다.");
                        } else {
                            differenceTypeText = "절약";
                            // A negative difference is shown as a positive amount after the saving
                            // label, so -5000 becomes 5,000.
                            coachingCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(differenceCost) * -1));
                        }

                        // Runs after all three branches, so the type label is always reset, to an
                        // empty string in the equal case.
                        differenceTypeTextView.setText(differenceTypeText);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("doGetCoachingData : ", "Failed, " + t.getMessage());
            }
        });
    }

    // 이번달 및 지난달 지출현황(Line and Bar Chart) 데이터 조회
    private void getDataAndInitOverallOEChart() {
        // Fetches this month's and today's totals and the daily costs of this month and last
        // month, then builds the combined chart. Failure only logs.
        Call<JsonObject> call = service.doGetThisAndPreviousMonthData(token);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject resObject = response.body();

                if(resObject != null && resObject.has("Code")) {
                    String responseCode = resObject.get("Code").getAsString();

                    if(responseCode.equals("Y")) {
                        String dateStr = resObject.get("Data").getAsJsonObject().get("date").getAsString();
                        if(dateStr != null) {
                            currentMonthTextView.setText(dateStr);
                            Log.e("date : ", dateStr);

                            // The date string is split on a literal period, because split takes a
                            // regex and a plain dot would match any character. The first two parts
                            // are the year and the month.
                            String[] splitDate = dateStr.split("\\.");
                            Log.e("splitDate length : ", splitDate.length + " ");

                            // The title is the year and month taken from the two split parts, each
                            // followed by its unit.
                            themeOperationTitleTextView.setText(splitDate[0] + "년 " + splitDate[1] + "월");
                        }

                        thisMonthExpenditure = resObject.get("Data").getAsJsonObject().get("m_cost").getAsString();
                        todayExpenditure = resObject.get("Data").getAsJsonObject().get("d_cost").getAsString();

                        // Each total counts up from its parsed integer value in the text view, so
                        // both fields must be whole numbers.
                        Tools.startCountAnimation(thisMonthExpenseTextView, Integer.parseInt(thisMonthExpenditure));
                        Tools.startCountAnimation(todayExpenseTextView, Integer.parseInt(todayExpenditure));

                        // Data.c_n_m holds this month's daily costs and Data.c_p_m last month's.
                        // Their sizes are stored in fields because initOverallOEChart reads them
                        // later.
                        JsonArray thisMonthArr = resObject.get("Data").getAsJsonObject().get("c_n_m").getAsJsonArray();
                        thisMonthSize = thisMonthArr.size();
                        JsonArray previousMonthArr = resObject.get("Data").getAsJsonObject().get("c_p_m").getAsJsonArray();
                        previousMonthSize = previousMonthArr.size();

                        thisMonthArray = new ArrayList<>();
                        previousMonthArray = new ArrayList<>();

                        // With an empty array the list stays empty, and that data set then gets no
                        // entries.
                        if(thisMonthSize > 0) {
                            for(int i = 0; i < thisMonthSize; i++) {
                                Expenditure expenditure = new Expenditure();
                                expenditure.day = Tools.getStringData(thisMonthArr.get(i).getAsJsonObject(), "day", "");
                                expenditure.cost = Tools.getStringData(thisMonthArr.get(i).getAsJsonObject(), "cost", "");

                                thisMonthArray.add(expenditure);
                            }
                        }

                        if(previousMonthSize > 0) {
                            for(int i = 0; i < previousMonthSize; i++) {
                                Expenditure expenditure = new Expenditure();
                                expenditure.day = Tools.getStringData(previousMonthArr.get(i).getAsJsonObject(), "day", "");
                                expenditure.cost = Tools.getStringData(previousMonthArr.get(i).getAsJsonObject(), "cost", "");

                                previousMonthArray.add(expenditure);
                            }
                        }

                        // Runs only after both lists are filled, because the chart reads both
                        // lists and both size fields.
                        initOverallOEChart();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("doGetThisAndPreviousData : ", "Failed, " + t.getMessage());
            }
        });
    }

    // 이번달 지출현황 및 지난달 지출현황 비교 (Overall Operating Expense) Chart
    private void initOverallOEChart() {
        // The label count follows the longer month. If this month has 12 days and last month has
        // 31, for example, there are 31 labels and the line stops at index 11.
        int maxSize = Collections.max(Arrays.asList(thisMonthSize, previousMonthSize));

        // 차트 라벨값("일") 라벨 계산
        mDays = new String[maxSize];

        for (int i = 0; i < mDays.length; i++) {
            mDays[i] = (i + 1) + "일";
        }

        // A final local copy is captured by the formatter lambda below.
        final String[] days = mDays;

        overallOEChart.getDescription().setEnabled(false);
        overallOEChart.setBackgroundColor(Color.TRANSPARENT);
        overallOEChart.setDrawGridBackground(false);
        overallOEChart.setDrawBarShadow(false);
        overallOEChart.setHighlightFullBarEnabled(false);
        // The left axis is hidden but still sets the scale. Both data sets depend on it, and its
        // minimum of 0 is set further down.
        overallOEChart.getAxisLeft().setEnabled(false);
        overallOEChart.getAxisRight().setDrawGridLines(false);
        overallOEChart.getXAxis().setDrawGridLines(false);

        // disable touch
        overallOEChart.setPinchZoom(false);
        // Touch and pinch zoom are off, so the chart cannot be highlighted or zoomed.
        overallOEChart.setTouchEnabled(false);

        // draw bars behind lines
        overallOEChart.setDrawOrder(new CombinedChart.DrawOrder[] {
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        // 차트 시작 세팅 Animate 코드
        overallOEChart.animateY(3000, Easing.EasingOption.EaseOutBack);

        Legend l = overallOEChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setTextColor(Color.WHITE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        // The right axis is turned off here, which overrides the grid setting made on it above.
        YAxis rightAxis = overallOEChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = overallOEChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = overallOEChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);
        xAxis.setDrawGridLines(true);
        // An x minimum of 0 lines the axis up with index 0, where the first entry of both data
        // sets is placed.
        xAxis.setAxisMinimum(0f);
        // A granularity of 1 keeps labels on whole indices, so each label maps to exactly one day
        // string.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter((value, axis) -> {
            // The x value is an index, not the "day" field. The modulo wraps any value past the
            // last label back to the start, so the lookup never goes past the end of the array.
            // With no days in either month there is no label.
            return days.length == 0 ? "" : days[(int) value % days.length];
        });

        // The line data comes from this month and the bar data from last month. Both use each
        // entry's list position as x, so index i on the two sets is the same day slot.
        CombinedData data = new CombinedData();

        data.setData(generateThisMonthLineData(thisMonthArray, maxSize));
        data.setData(generatePreviousMonthBarData(previousMonthArray));

        // set data
        overallOEChart.setData(data);
        // Redraws the chart with the data just set.
        overallOEChart.invalidate();
    }

    // 나의 운영비 Chart
    private void initMyOEChart(float value, float maxValue) {
        myOEChart.setDrawBarShadow(false);
        myOEChart.setDrawValueAboveBar(true);
        myOEChart.getDescription().setEnabled(false);
        myOEChart.setPinchZoom(false);
        myOEChart.setTouchEnabled(false);
        myOEChart.setDrawGridBackground(false);
        Legend l = myOEChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setDrawInside(false);

        XAxis xAxis = myOEChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(false);

        YAxis leftAxis = myOEChart.getAxisLeft();
        leftAxis.setEnabled(false);

        // Fixes the top of the hidden left axis. The bar is drawn against this axis.
        leftAxis.setAxisMaxValue(maxValue);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = myOEChart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        yVals1.add(new BarEntry(0f, value));

        BarDataSet set1 = new BarDataSet(yVals1, "나의 운영비");
        set1.setColor(ContextCompat.getColor(myOEChart.getContext(), R.color.main_color));
        set1.setDrawValues(true);
        set1.setValueTextColor(Color.BLACK);
        set1.setValueTextSize(10f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Whole-number values with thousands grouping, followed by the currency suffix.
        set1.setValueFormatter(new MyValueFormatter());

        BarData data = new BarData(set1);
        myOEChart.setData(data);
        myOEChart.invalidate();
    }

    // 이웃 비교 Chart
    private void initNeighborOEChart(float value, float maxValue) {
        neighborOEChart.setDrawBarShadow(false);
        neighborOEChart.setDrawValueAboveBar(true);
        neighborOEChart.getDescription().setEnabled(false);
        neighborOEChart.setPinchZoom(false);
        neighborOEChart.setTouchEnabled(false);
        neighborOEChart.setDrawGridBackground(false);

        Legend l = neighborOEChart.getLegend();
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setDrawInside(false);

        XAxis xAxis = neighborOEChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(false);

        YAxis leftAxis = neighborOEChart.getAxisLeft();
        leftAxis.setEnabled(false);

        leftAxis.setAxisMaxValue(maxValue);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = neighborOEChart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        yVals1.add(new BarEntry(0f, value));

        BarDataSet set1 = new BarDataSet(yVals1, "이웃 운영비");
        set1.setColor(ContextCompat.getColor(neighborOEChart.getContext(), R.color.main_more_dark_color_2));
        set1.setDrawValues(true);
        set1.setValueTextColor(Color.BLACK);
        set1.setValueTextSize(10f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setValueFormatter(new MyValueFormatter());

        BarData data = new BarData(set1);

        neighborOEChart.setData(data);
        neighborOEChart.invalidate();
    }

    // 지출현황(Line Chart) 데이터 표시
    private void initExpenditureStatusLineChart(ArrayList<Expenditure> expenditures) {
        // 차트 라벨값("월") 라벨 계산
        mMonths = new String[12];

        for (int i = 0; i < mMonths.length; i++) {
            mMonths[i] = (i + 1) + "월";
        }

        final String[] months = mMonths;

        expenditureStatusLineChart.getDescription().setEnabled(false);
        expenditureStatusLineChart.setBackgroundColor(Color.TRANSPARENT);
        expenditureStatusLineChart.setDrawGridBackground(false);
        expenditureStatusLineChart.getAxisLeft().setDrawGridLines(true);
        expenditureStatusLineChart.getAxisRight().setDrawGridLines(false);
        expenditureStatusLineChart.getXAxis().setDrawGridLines(false);

        expenditureStatusLineChart.setPinchZoom(false);
        // Touch is on here, unlike the other charts, so a point can be highlighted. Only the
        // vertical highlight line shows, because the data set turns off the horizontal one.
        expenditureStatusLineChart.setTouchEnabled(true);

        XAxis xAxis = expenditureStatusLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);
        // Padding of 0.8 units on both ends keeps the first and last points from touching the
        // chart edges.
        xAxis.setSpaceMax(0.8f);
        xAxis.setSpaceMin(0.8f);
        xAxis.setTextSize(7f);
        xAxis.setGranularity(1f);
        // Asks for twelve labels, one per month, together with a granularity of 1.
        xAxis.setLabelCount(mMonths.length);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(ContextCompat.getColor(expenditureStatusLineChart.getContext(), R.color.grey_1));
        xAxis.setValueFormatter((value, axis) -> {
            // Indices from 0 to 11 map to the month labels. Entries are limited to twelve, so no
            // other index is drawn.
            return months[(int) value % months.length];
        });

        YAxis leftAxis = expenditureStatusLineChart.getAxisLeft();
        // The left axis is hidden, but its minimum of 0 fixes the baseline that the fill formatter
        // below reads.
        leftAxis.setEnabled(false);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        YAxis rightAxis = expenditureStatusLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = expenditureStatusLineChart.getLegend();
        // The legend is off, and the data set's label is empty.
        l.setEnabled(false);

        // Data is set before the animation and the redraw, so the animation runs on the new year's
        // points.
        expenditureStatusLineChart.setData(generateMonthsLineData(expenditures));

        // 차트 시작 세팅 Animate 코드
        expenditureStatusLineChart.animateY(3000, Easing.EasingOption.EaseOutBack);

        // redraw
        expenditureStatusLineChart.invalidate();

        // The only place the dialog closes after a successful yearly response. Spinner reloads
        // reach it too, and the isShowing check makes that harmless.
        if(mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    // 이번달 지출 LineData 추가
    private LineData generateThisMonthLineData(ArrayList<Expenditure> expenditures, int maxSize) {
        LineData lineData = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (int index = 0; index < expenditures.size(); index++) {
            float val = Float.parseFloat(expenditures.get(index).cost);
            entries.add(new Entry(index, val));
        }

        LineDataSet set = new LineDataSet(entries, "이번달");
        set.setColor(Color.rgb(255, 255, 255));
        set.setLineWidth(1f);
        set.setCircleColor(Color.rgb(255, 255, 255));
        set.setCircleRadius(3f);
        set.setFillColor(Color.rgb(70, 194, 175));
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(0, 100, 0));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        lineData.addDataSet(set);

        return lineData;
    }

    // 지난달 지출 BarData 추가
    private BarData generatePreviousMonthBarData(ArrayList<Expenditure> expenditures) {
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int index = 0; index < expenditures.size(); index++) {
            float val = Float.parseFloat(expenditures.get(index).cost);
            entries.add(new BarEntry(index, val));
        }

        BarDataSet set = new BarDataSet(entries, "지난달");
        set.setColor(Color.rgb(24, 173, 139));
        set.setDrawValues(false);
        set.setValueTextColor(Color.rgb(60, 220, 78));
        set.setValueTextSize(10f);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return new BarData(set);
    }

    // 연도별 지출현황 LineChart Data
    private LineData generateMonthsLineData(ArrayList<Expenditure> expenditures) {
        LineData lineData = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        // The loop reads at most twelve entries: a response with fewer draws only those, and
        // entries after the twelfth are ignored.
        for (int index = 0; index < Math.min(12, expenditures.size()); index++) {
            float val = Float.parseFloat(expenditures.get(index).cost);
            entries.add(new Entry(index, val));
        }

        // The label is empty because this chart's legend is turned off.
        LineDataSet set = new LineDataSet(entries, "");
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.2f);
        set.setDrawFilled(true);
        set.setDrawCircles(true);
        set.setLineWidth(1f);
        set.setCircleRadius(4f);
        set.setCircleColor(ContextCompat.getColor(expenditureStatusLineChart.getContext(), R.color.main_color));
        set.setCircleColorHole(Color.WHITE);
        set.setCircleHoleRadius(3f);
        set.setColor(ContextCompat.getColor(expenditureStatusLineChart.getContext(), R.color.main_color));
        set.setFillDrawable(ContextCompat.getDrawable(expenditureStatusLineChart.getContext(), R.drawable.splash_gradation_bg));
        set.setFillAlpha(100);
        set.setDrawHorizontalHighlightIndicator(false);
        // The fill runs down to the left axis minimum, which is 0, so the shaded area always
        // reaches the chart floor.
        set.setFillFormatter((dataSet, dataProvider) -> expenditureStatusLineChart.getAxisLeft().getAxisMinimum());

        lineData.addDataSet(set);
        // Values are drawn above each point at size 7, while circles mark each month.
        lineData.setDrawValues(true);
        lineData.setValueTextSize(7f);

        return lineData;
    }

    /**
     * Value formatter for the two comparison bars. It groups digits by thousands and appends a
     * currency suffix.
     */
    private static class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // The pattern has no decimal places, so fractions are rounded with DecimalFormat's
            // default half-even rule: 1234567.8 becomes 1,234,568.
            mFormat = new DecimalFormat("###,###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + "원";
        }
    }

    // 버튼 이벤트 리스너
    private View.OnClickListener detailBtnListener = view -> {
        // All three known ids map to bottom navigation index 1. Any other id keeps -1 and does
        // nothing.
        int clickedIndex = -1;
        switch (view.getId()) {
            case R.id.this_month_expense_btn:
                clickedIndex = 1;
                break;
            case R.id.today_expense_btn:
                clickedIndex = 1;
                break;
            case R.id.go_to_detail_report_button:
                clickedIndex = 1;
                break;
            default:
                clickedIndex = -1;
        }

        // Casts the host to MainActivity, so this fragment must live in that activity to use these
        // buttons.
        if(clickedIndex != -1) {
            ((MainActivity) getActivity()).selectBottomNavItem(clickedIndex);
        }
    };

    /**
     * Each category layout opens its own detail screen. An unknown id leaves the intent null and
     * nothing starts.
     */
    private View.OnClickListener themeBtnListener = view -> {
        Intent populationIntent = null;

        switch (view.getId()) {
            case R.id.theme_supply_expense_layout: {
                populationIntent = new Intent(getActivity(), SuppliesExpenseUsageActivity.class);
                break;
            }
            case R.id.theme_electric_expense_layout: {
                populationIntent = new Intent(getActivity(), ElectronicPowerExpenseUsageActivity.class);
                break;
            }
            case R.id.theme_labor_expense_layout: {
                populationIntent = new Intent(getActivity(), PersonnelExpenseUsageActivity.class);
                break;
            }
            default:
                populationIntent = null;
        }

        if(populationIntent != null) {
            startActivity(populationIntent);
        }
    };

    /**
     * Acts only on RESULT_OK. For the group comparison request it moves the toggle back to
     * position 0, the dashboard choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GROUP_COMPARISON:
                    switchButton.setCheckedPosition(0);
                    break;
            }
        }
    }

    // ########## rate app Methods ##########

    public void showRateApp() {
        // Asks the Play in-app review library for a review flow. On success it launches the flow,
        // and the end of the flow is not handled. On failure it shows a dialog that offers the
        // store page instead.
        reviewManager = ReviewManagerFactory.create(getActivity().getApplicationContext());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.e("showRateApp : ", "successful!");
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // 리뷰 흐름 종료 후 별도 처리 없음
                });
            } else {
                Log.e("showRateApp : ", "not successful!");
                showRateAppFallbackDialog();
            }
        });
    }

    private void showRateAppFallbackDialog() {
        // The dialog takes its style from a wrapper around the activity. Only the positive button
        // does something, opening the store. The negative button and dismissing the dialog just
        // close it.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme2);
        new MaterialAlertDialogBuilder(contextThemeWrapper)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_btn_pos, (p1, p2) -> redirectToPlayStore())
                .setNegativeButton(R.string.rate_btn_neg, (p1, p2) -> {
                })
                .setOnDismissListener(p1 -> {
                })
                .show();
    }

    /**
     * Tries the store app's market URI first. If no activity can handle it,
     * ActivityNotFoundException is caught and the same listing opens as a web page.
     */
    public void redirectToPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvonor.butler_management")));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvonor.butler_management")));
        }
    }
}
