/*
 * Shows one month's operating expenses: a total cost, a count and a reduction figure, plus a
 * count, cost and progress row for each of three categories. initComponent binds the views and
 * takes the year and month the header already shows as the starting period. It then calls
 * getCategoryExpense, which fetches that month with a Retrofit call and fills the views in its
 * callback. The month arrows rewrite the string fields currentYear and currentMonth, update the
 * labels and fetch again. The next arrow is disabled once the selected month reaches the device's
 * current month. Tapping a category row opens its detail screen with the selected period as
 * extras.
 */
package com.pelvonor.butler_management.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.ElectronicPowerExpenseUsageActivity;
import com.pelvonor.butler_management.activity.PersonnelExpenseUsageActivity;
import com.pelvonor.butler_management.activity.SuppliesExpenseUsageActivity;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryExpensesFragment extends Fragment {
    View rootView;

    Context mContext;

    // 년도, 월, 총 소비량, 금액, 절약량
    ImageView previousMonthButton, nextMonthButton;
    /**
     * Looked up in the host activity's view hierarchy rather than in rootView, so the activity
     * layout must contain these ids.
     */
    private TextView yearTextView, monthTextView;
    private TextView totalCountTextView, totalCostTextView, totalReductionTextView, totalReductionUnitTextView;

    // 전력 소비량 레이아웃
    LinearLayoutCompat electricityLayout;
    TextView numberOfElectricExpenseTextView, electricityProgressTextView, electricityExpensePriceTextView;
    ProgressBar electricityProgressBar;

    // 인건비 소비량 레이아웃
    LinearLayoutCompat personnelLayout;
    TextView numberOfPersonnelExpenseTextView, personnelProgressTextView, personnelExpensePriceTextView;
    ProgressBar personnelProgressBar;

    // 비품 절감율 레이아웃
    LinearLayoutCompat suppliesLayout;
    TextView numberOfSupplyExpenseTextView, suppliesProgressTextView, suppliesExpensePriceTextView;
    ProgressBar suppliesProgressBar;

    // network
    LoadingDialog mLoading;
    APIInterface service;
    private String token;
    SharedPreferenceHelper spHelper;

    // date
    private int year, month;
    /**
     * Selected period as displayed text, e.g. "2024" and "05"; the arrows rewrite these and the
     * row taps forward them. The int fields year and month are set only in initComponent and feed
     * just the first fetch.
     */
    private String currentYear, currentMonth;


    public static CategoryExpensesFragment newInstance() {
        return new CategoryExpensesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initComponent runs before the view is returned, so rootView lookups work here, while the
        // header views come from the activity, which must already hold them.
        rootView = inflater.inflate(R.layout.fragment_category_expenses, container, false);
        initComponent();
        return rootView;
    }

    // 화면 처음 구성
    private void initComponent() {
        // Activity context kept for the color lookups made later in the response callback.
        mContext = getActivity();

        // 년, 월
        previousMonthButton = (ImageView) getActivity().findViewById(R.id.previous_month_button);
        nextMonthButton = (ImageView) getActivity().findViewById(R.id.next_month_button);
        yearTextView = (TextView) getActivity().findViewById(R.id.year_text_view);
        monthTextView = (TextView) getActivity().findViewById(R.id.month_text_view);

        // 소비 상세
        totalCountTextView = (TextView) getActivity().findViewById(R.id.total_count_text_view);
        totalCostTextView = (TextView) getActivity().findViewById(R.id.total_cost_text_view);
        totalReductionTextView = (TextView) getActivity().findViewById(R.id.total_reduction_text_view);
        totalReductionUnitTextView = (TextView) getActivity().findViewById(R.id.total_reduction_unit_text_view);

        // 카테고리 리스트
        electricityLayout = (LinearLayoutCompat) rootView.findViewById(R.id.electricity_layout);
        personnelLayout = (LinearLayoutCompat) rootView.findViewById(R.id.personnel_layout);
        suppliesLayout = (LinearLayoutCompat) rootView.findViewById(R.id.supplies_layout);

        // 카테고리 상세
        numberOfElectricExpenseTextView = (TextView) rootView.findViewById(R.id.number_of_electric_expense_text_view);
        numberOfPersonnelExpenseTextView = (TextView) rootView.findViewById(R.id.number_of_personnel_expense_text_view);
        numberOfSupplyExpenseTextView = (TextView) rootView.findViewById(R.id.number_of_supply_expense_text_view);

        electricityProgressTextView = (TextView) rootView.findViewById(R.id.electricity_progress_text_view);
        personnelProgressTextView = (TextView) rootView.findViewById(R.id.personnel_progress_text_view);
        suppliesProgressTextView = (TextView) rootView.findViewById(R.id.supplies_progress_text_view);

        electricityExpensePriceTextView = (TextView) rootView.findViewById(R.id.electricity_expense_price_text_view);
        personnelExpensePriceTextView = (TextView) rootView.findViewById(R.id.personnel_expense_price_text_view);
        suppliesExpensePriceTextView = (TextView) rootView.findViewById(R.id.supplies_expense_price_text_view);

        electricityProgressBar = (ProgressBar) rootView.findViewById(R.id.electricity_progress_bar);
        personnelProgressBar = (ProgressBar) rootView.findViewById(R.id.personnel_progress_bar);
        suppliesProgressBar = (ProgressBar) rootView.findViewById(R.id.supplies_progress_bar);

        // 날짜 설정
        currentYear = yearTextView.getText().toString();
        currentMonth = monthTextView.getText().toString();
        // Formatting to two digits and parsing back leaves the number unchanged, e.g. "5" becomes
        // "05" and then 5.
        month = Integer.parseInt(String.format(Locale.getDefault(), "%02d", Integer.parseInt(currentMonth)));
        year = Integer.parseInt(currentYear);
        // Device's current period as the year followed by a zero-padded month, e.g. May 2024 gives
        // "202405".
        String currentYearMonth = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);

        // Joins the displayed strings the same way, so "2024" and "05" give 202405; equality means
        // the current month is shown and there is no later month to step to. This relies on the
        // month label already being two digits.
        if (Integer.parseInt(currentYear + currentMonth) == Integer.parseInt(currentYearMonth)) {
            nextMonthButton.setEnabled(false);
        }

        // 클릭 리스너
        previousMonthButton.setOnClickListener(monthSelectListener);
        nextMonthButton.setOnClickListener(monthSelectListener);

        electricityLayout.setOnClickListener(rowClickListener);
        personnelLayout.setOnClickListener(rowClickListener);
        suppliesLayout.setOnClickListener(rowClickListener);

        getCategoryExpense(year, month);
    }


    /**
     * Shows a loading dialog, then requests the given month asynchronously; the views are filled
     * only in onResponse, and both callbacks close the dialog. Each call builds a new dialog,
     * reads the token again and creates a new service.
     */
    public void getCategoryExpense(int year, int month) {
        // The dialog takes the context of a header view, which belongs to the host activity.
        mLoading = new LoadingDialog(yearTextView.getContext());
        mLoading.show();
        // spHelper declare
        spHelper = new SharedPreferenceHelper();
        // The token stored under "TOKEN" is passed as the first argument of the request.
        token = spHelper.getSharedPreferenceString(getActivity(), "TOKEN", "");

        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        // Year and month go out unpadded, e.g. month 5 is sent as "5", not "05".
        service.doGetMonthlyOperationExpense(token, String.valueOf(year), String.valueOf(month)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit's body() is null for non-2xx responses; then no view is updated, but
                // the loading dialog still closes.
                JsonObject result = response.body();

                if (result != null) {
                    // Views change only when Code is present and equals "Y"; any other code leaves
                    // every view as it was.
                    if (result.has("Code")) {
                        // 성공 코드 결과를 반환했을 때
                        if (result.get("Code").getAsString().equals("Y")) {
                            // "Data" must be an object holding m_cost, m_count, reduction and a
                            // category array.
                            JsonObject data = result.get("Data").getAsJsonObject();

                            int m_cost = Tools.getIntData(data, "m_cost", 0);
                            int m_count = Tools.getIntData(data, "m_count", 0);
                            int reduction = Tools.getIntData(data, "reduction", 0);

                            // 비용, 건수, 절약량 설정
                            totalCostTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(m_cost));
                            // NumberFormat with Locale.KOREA groups thousands with commas, e.g.
                            // 1234567 shows as "1,234,567".
                            totalCountTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(m_count));

                            // A negative reduction, e.g. -300, turns the value and its unit
                            // orange; zero or more uses the main light color.
                            if (reduction < 0) {
                                totalReductionTextView.setTextColor(ContextCompat.getColor(mContext, R.color.light_orange));
                                totalReductionUnitTextView.setTextColor(ContextCompat.getColor(mContext, R.color.light_orange));
                            } else {
                                totalReductionTextView.setTextColor(ContextCompat.getColor(mContext, R.color.main_light_color));
                                totalReductionUnitTextView.setTextColor(ContextCompat.getColor(mContext, R.color.main_light_color));
                            }

                            totalReductionTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(reduction));


                            // 카테고리별 처리
                            JsonArray categoryArray = data.get("category").getAsJsonArray();

                            // Reads every entry the server sends. Rows are matched by name, so
                            // order does not matter. An unknown name leaves every row unchanged.
                            for (int i = 0; i < categoryArray.size(); i++) {
                                // Each array entry must be an object with category, count, cost
                                // and progress fields.
                                JsonObject categoryObject = categoryArray.get(i).getAsJsonObject();
                                switch (categoryObject.get("category").getAsString()) {
                                    case "electric_power":
                                        numberOfElectricExpenseTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(categoryObject.get("count").getAsInt()));
                                        electricityExpensePriceTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(categoryObject.get("cost").getAsInt()));
                                        // The label shows progress as sent plus "%", e.g. "45"
                                        // becomes "45%", while the bar takes its int value 45 with
                                        // animation; this setProgress overload needs API 24 or
                                        // later.
                                        electricityProgressTextView.setText(categoryObject.get("progress").getAsString() + "%");
                                        electricityProgressBar.setProgress(categoryObject.get("progress").getAsInt(), true);
                                        break;
                                    case "labor_cost":
                                        numberOfPersonnelExpenseTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(categoryObject.get("count").getAsInt()));
                                        personnelExpensePriceTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(categoryObject.get("cost").getAsInt()));
                                        personnelProgressTextView.setText(categoryObject.get("progress").getAsString() + "%");
                                        personnelProgressBar.setProgress(categoryObject.get("progress").getAsInt(), true);
                                        break;
                                    case "supply":
                                        numberOfSupplyExpenseTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(categoryObject.get("count").getAsInt()));
                                        suppliesExpensePriceTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(categoryObject.get("cost").getAsInt()));
                                        suppliesProgressTextView.setText(categoryObject.get("progress").getAsString() + "%");
                                        suppliesProgressBar.setProgress(categoryObject.get("progress").getAsInt(), true);
                                        break;
                                }
                            }
                        }
                    }
                }

                // loading dialog hide
                if (mLoading != null) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // loading dialog hide
                if (mLoading != null) {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                }
                // Network or parsing failures only close the dialog and log the message; the views
                // keep the previous month's values.
                Log.e("CategoryExpenseFragment : ", "Failed, " + t.getMessage());
            }
        });
    }

    // 클릭 리스너 : 마지막 값을 가져와서 전달하도록
    private View.OnClickListener monthSelectListener = view -> {
        // Both arrows share this listener and step from the current string fields, not from the
        // int fields.
        int lastMonth = Integer.parseInt(currentMonth);
        int lastYear = Integer.parseInt(currentYear);

        // These are read only in the previous-month branch.
        int currentMonth_int = 0;
        int currentYear_int = 0;

        if (view.getId() == R.id.previous_month_button) {
            currentMonth_int = Integer.parseInt(currentMonth);
            currentYear_int = Integer.parseInt(currentYear);

            // Going back from "2024"/"03" gives "02"; from "2024"/"01" it wraps to "2023"/"12".
            if (currentMonth_int > 1) {
                lastMonth = currentMonth_int - 1;
                currentMonth = String.format(Locale.getDefault(), "%02d", lastMonth);
            } else if (currentMonth_int == 1) {
                lastYear = currentYear_int - 1;
                currentMonth = "12";
                // "%02d" pads only values under two digits, so a four-digit year such as 2023
                // stays "2023".
                currentYear = String.format(Locale.getDefault(), "%02d", lastYear);
            }
        } else if (view.getId() == R.id.next_month_button) {
            // Going forward from "2023"/"12" wraps to "2024"/"01"; any other month just adds one,
            // "04" to "05".
            if (lastMonth < 12) {
                lastMonth = lastMonth + 1;
                currentMonth = String.format(Locale.getDefault(), "%02d", lastMonth);
            } else if (lastMonth == 12) {
                lastYear = lastYear + 1;
                currentMonth = "01";
                currentYear = String.format(Locale.getDefault(), "%02d", lastYear);
            }
        }

        String currentYearMonth = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);

        yearTextView.setText(currentYear);
        monthTextView.setText(currentMonth);

        // With the device in May 2024, "2024"+"04" gives 202404 and leaves next enabled, while
        // stepping to "05" gives 202405 and disables it.
        if (Integer.parseInt(currentYear + currentMonth) >= Integer.parseInt(currentYearMonth)) {
            nextMonthButton.setEnabled(false);
        } else {
            nextMonthButton.setEnabled(true);
        }

        // Labels are updated before the fetch, and the strings parse back to ints, e.g. "05"
        // becomes 5.
        getCategoryExpense(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
    };

    private View.OnClickListener rowClickListener = view -> {
        // Maps the tapped row to its detail screen; an id matching no case leaves intent null and
        // nothing starts.
        int viewId = view.getId();
        Intent intent = null;

        switch (viewId) {
            case R.id.electricity_layout: {
                intent = new Intent(getActivity(), ElectronicPowerExpenseUsageActivity.class);
                break;
            }

            case R.id.personnel_layout: {
                intent = new Intent(getActivity(), PersonnelExpenseUsageActivity.class);
                break;
            }

            case R.id.supplies_layout: {
                intent = new Intent(getActivity(), SuppliesExpenseUsageActivity.class);
                break;
            }
        }

        if (intent != null) {
            // Extras carry the period as displayed text, e.g. "2024" and "05", not the int fields.
            intent.putExtra("YEAR", currentYear);
            intent.putExtra("MONTH", currentMonth);
            startActivity(intent);
        }
    };
}
