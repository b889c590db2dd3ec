/*
 * Shows a per-room price analysis for the signed-in account. It reads a token from shared
 * preferences, fetches analysis data with Retrofit, turns each room in the reply into a
 * PricePredictForm and hands the list to a pager with one page fragment per room. Each page reads
 * its form back from its arguments bundle and draws two charts: monthly recommended prices grouped
 * against the neighbours' average, and daily current prices as bars with recommended prices as
 * points. When the reply yields no rooms, a dialog offers the room registration screen, and coming
 * back from it reruns the whole fetch.
 */
package com.pelvonor.butler_management.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.RoomInfoListActivity;
import com.pelvonor.butler_management.model.AnalysisPrice;
import com.pelvonor.butler_management.model.PricePredictForm;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.MeasuredViewPager;
import com.pelvonor.butler_management.widget.MyChartMarkerView;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
    가격예측
 */
public class PricePredictionFragment extends Fragment {
    /**
     * Inflated layout of this fragment. It is set in onCreateView before getAnalysisDataAndInit
     * looks up the pager and the dot row in it.
     */
    View rootView;

    /**
     * Retrofit service built from the HTTP_API_DOMAIN string resource; it is rebuilt on every
     * fetch.
     */
    APIInterface service;

    /**
     * Pager holding one diagnosis page per room; it is looked up again on each fetch.
     */
    MeasuredViewPager viewPager;
    RoomViewPagerAdapter roomViewPagerAdapter;

    /**
     * Reads the TOKEN and PENSION_ID strings. It is created in getAnalysisDataAndInit, which
     * always runs before the dialog that uses it can appear.
     */
    SharedPreferenceHelper spHelper;
    /**
     * Session token sent with the analysis request; it is an empty string when none is stored.
     */
    String token;

    /**
     * Rooms parsed from the last reply that had a non-empty rooms array. It stays null until such
     * a reply arrives, and null is what makes initViewPager show the register-room dialog.
     */
    ArrayList<PricePredictForm> items;
    /**
     * One-element list holding an empty form, used only to give the pager a placeholder page when
     * no rooms were parsed.
     */
    ArrayList<PricePredictForm> itemsTemp;

    BarData monthlyBarData;

    /**
     * Request code for the room list screen. onActivityResult does not check it and refetches for
     * any result.
     */
    private static final int ROOM_CHECK_REQ = 123;

    /**
     * Inflates the layout first because getAnalysisDataAndInit looks views up in rootView. The
     * charts are filled in later, when the network reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_price_prediction, container, false);
        getAnalysisDataAndInit();
        return rootView;
    }

    /*
        객실별 가격 진단 페이지 구성
    */
    private void initViewPager(ArrayList<PricePredictForm> items) {
        // Builds a new adapter on each call, so a refetch replaces every page instead of appending
        // to them. There are three cases. If the first room has a non-empty roomID, each room gets
        // one page. A null list gets one placeholder page plus the register dialog. A non-null
        // list that is empty, or whose first roomID is empty, leaves the pager as it was.
        FragmentManager fm = getChildFragmentManager();
        roomViewPagerAdapter = new RoomViewPagerAdapter(fm);
        // 등록된 객실이 없다면, 객실 등록을
        if(items != null) {
            if(items.size() > 0 && !items.get(0).roomID.equals("")) {
                for(int i = 0 ; i < items.size() ; i++) {
                    roomViewPagerAdapter.addFragment(roomPriceDiagnosisFragment.newInstance(items.get(i)));
                }
                // Draws one dot per room, with the first one filled to match the first page shown.
                bottomProgressDots(0, items.size());
                // Turns off state saving for the pager view, so its current page is not saved and
                // restored with the view hierarchy.
                viewPager.setSaveEnabled(false);
                viewPager.setAdapter(roomViewPagerAdapter);
            }
        } else {
            // With no rooms, the pager still gets one page built from an empty PricePredictForm,
            // so it is not left empty behind the dialog.
            itemsTemp = new ArrayList<>();
            itemsTemp.add(new PricePredictForm());
            roomViewPagerAdapter.addFragment(roomPriceDiagnosisFragment.newInstance(itemsTemp.get(0)));
            viewPager.setSaveEnabled(false);
            viewPager.setAdapter(roomViewPagerAdapter);
            // The dialog offers two paths: confirm opens the room list, cancel turns this same
            // dialog into a notice.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(viewPager.getContext(), 3, null, null);
            sweetAlertDialog.setTitleText("객실등록")
                    .setContentText("객실 정보가 없습니다. 등록 하시겠습니까?")
                    .setCancelText("다음에 할게요")
                    .setConfirmText("네")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Reuses the open dialog instead of closing it: it swaps the texts and
                            // alert type and clears both click listeners, so the next tap does not
                            // rerun either handler.
                            sDialog.setTitleText("취소되었습니다.")
                                    .setContentText("객실 등록은 왼쪽 상단의 '메뉴버튼 > 객실정보'를 통해 언제든 가능합니다.")
                                    .setConfirmText("확인")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(0);
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Closes the dialog before navigating. The room list opens only when a
                            // pension ID is stored; otherwise the tap just dismisses the dialog.
                            sweetAlertDialog.dismiss();
                            Context context = viewPager.getContext();
                            String pensionID = spHelper.getSharedPreferenceString(context, "PENSION_ID", "");
                            if(!pensionID.equals("")) {
                                Intent intent = new Intent(context, RoomInfoListActivity.class);
                                intent.putExtra("FROM_PREDICT", true);
                                Toast.makeText(context, "펜션에 등록된 객실이 없습니다. 객실을 등록해 주세요.", Toast.LENGTH_LONG).show();
                                // Started for a result so that onActivityResult reruns the fetch
                                // when the user comes back, picking up newly added rooms.
                                startActivityForResult(intent, ROOM_CHECK_REQ);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Rebuilds the dot row from scratch: one outline circle per page, then the one at
     * current_index is filled. current_index must be below current_count; with count 3 and index 0
     * the row shows one filled dot and two outlines. Sizes are raw pixels, so each dot is 40 px
     * square with 10 px margins and padding on every density.
     */
    private void bottomProgressDots(int current_index, int current_count){
        LinearLayoutCompat dotsLayout = rootView.findViewById(R.id.layoutDots);
        ImageView[] dots = new ImageView[current_count];

        // Clearing first keeps dots from piling up when the pager is rebuilt after a refetch.
        dotsLayout.removeAllViews();

        for(int i = 0 ; i < dots.length ; i++){
            dots[i] = new ImageView(getActivity());
            int width_height = 40;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width_height, width_height));
            params.setMargins(10, 10, 10, 10);
            dots[i].setPadding(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle_border);
            dotsLayout.addView(dots[i]);
        }
        dots[current_index].setImageResource(R.drawable.shape_circle_full);
    }

    /**
     * Runs on create and again after the room list screen returns. It rebuilds the Retrofit
     * service and posts one asynchronous request; all pager setup happens later, in the callback.
     */
    private void getAnalysisDataAndInit() {
        monthlyBarData = new BarData();
        viewPager = rootView.findViewById(R.id.view_pager);

        // Setting the shared preference
        spHelper = new SharedPreferenceHelper();
        // The pager's context is used for preference reads, which works once rootView is inflated.
        Context context = viewPager.getContext();
        token = spHelper.getSharedPreferenceString(context, "TOKEN", "");
        // Setting the api engine.
        String ServiceUrl = getString(R.string.HTTP_API_DOMAIN);
        service = APIClient.getClient(ServiceUrl).create(APIInterface.class);
        // The two trailing arguments are passed as null. Retrofit on Android delivers this
        // callback on the main thread, which lets it touch views directly after onCreateView has
        // returned.
        service.doGetAnalysisData(token, null, null).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply that comes after the user left the screen has no pager to fill.
                if (!isAdded()) {
                    return;
                }
                // body() is null for non-2xx responses. A body without Code is ignored entirely,
                // leaving the pager untouched.
                JsonObject rc = response.body();
                if (rc != null && rc.has("Code")) {
                    // API 결과가 성공이면 객실별 분석 데이터 파싱
                    if (rc.get("Code").getAsString().equals("Y")) {
                        if(rc.get("Data").getAsJsonArray().size() > 0) {
                            // Only the first element of Data is read; it carries the pension
                            // fields and the rooms array.
                            JsonObject obj = rc.get("Data").getAsJsonArray().get(0).getAsJsonObject();
                            if(obj != null && obj.has("rooms") && !obj.get("rooms").isJsonNull()) {
                                JsonArray roomsArr = obj.get("rooms").getAsJsonArray();
                                if (roomsArr != null && roomsArr.size() > 0) {
                                    // A fresh list replaces the previous fetch's rooms only when
                                    // this reply has at least one room.
                                    items = new ArrayList<>();
                                    for(int i = 0 ; i < roomsArr.size() ; i++) {
                                        JsonObject robj = roomsArr.get(i).getAsJsonObject();

                                        PricePredictForm item = new PricePredictForm();
                                        // Pension ID and name come from the outer object, so every
                                        // room in one reply carries the same values.
                                        item.penID = Tools.getStringData(obj, "pen_id", "");
                                        item.penName = Tools.getStringData(obj, "pen_name", "");
                                        item.roomID = Tools.getStringData(robj, "room_id", "");
                                        item.roomName = Tools.getStringData(robj, "room_name", "");

                                        // The first element of the room's "now" array gives
                                        // today's recommended price; without one it stays 0.
                                        JsonArray nowArr = robj.get("now") instanceof JsonArray ? robj.getAsJsonArray("now") : null;
                                        JsonObject now = nowArr != null && nowArr.size() > 0 ? nowArr.get(0).getAsJsonObject() : null;
                                        if(now != null) {
                                            item.todayAnalysis = Tools.getLongData(now, "analysis", 0L);
                                        }

                                        // The instanceof test treats a missing or JSON-null months
                                        // value as absent, which leaves monthsList null. A page
                                        // whose monthsList is null draws no charts.
                                        JsonArray months = robj.get("months") instanceof JsonArray ? robj.getAsJsonArray("months") : null;
                                        if(months != null && months.size() > 0) {
                                            item.monthsList = new ArrayList<>();
                                            // Months are kept in reply order; monthly chart index
                                            // i later maps to the i-th element here.
                                            ArrayList<AnalysisPrice> list = new ArrayList<>();
                                            for(int j = 0 ; j < months.size() ; j++) {
                                                JsonObject mobj = months.get(j).getAsJsonObject();

                                                AnalysisPrice la = new AnalysisPrice();
                                                la.month = Tools.getStringData(mobj, "month", "");
                                                la.analysis = Tools.getLongData(mobj, "analysis", 0L);
                                                la.avg = Tools.getLongData(mobj, "avg", 0L);
                                                la.min = Tools.getLongData(mobj, "min", 0L);
                                                la.max = Tools.getLongData(mobj, "max", 0L);

                                                list.add(la);
                                            }
                                            item.monthsList.addAll(list);
                                        } else {
                                            item.monthsList = null;
                                        }

                                        // Periods follow the same pattern as months. A null
                                        // periodsList means no daily bars, no points and no
                                        // first-bar highlight.
                                        JsonArray periods = robj.get("periods") instanceof JsonArray ? robj.getAsJsonArray("periods") : null;
                                        if(periods != null && periods.size() > 0) {
                                            item.periodsList = new ArrayList<>();
                                            ArrayList<AnalysisPrice> list = new ArrayList<>();
                                            for(int j = 0 ; j < periods.size() ; j++) {
                                                JsonObject pobj = periods.get(j).getAsJsonObject();

                                                AnalysisPrice la = new AnalysisPrice();
                                                // Each period keeps both its current cost and its
                                                // recommended analysis price. The daily chart draws
                                                // cost as a bar and analysis as a point.
                                                la.date = Tools.getStringData(pobj, "date", "");
                                                la.week = Tools.getStringData(pobj, "week", "");
                                                la.cost = Tools.getLongData(pobj, "cost", 0L);
                                                la.analysis = Tools.getLongData(pobj, "analysis", 0L);
                                                la.avg = Tools.getLongData(pobj, "avg", 0L);
                                                la.min = Tools.getLongData(pobj, "min", 0L);
                                                la.max = Tools.getLongData(pobj, "max", 0L);

                                                list.add(la);
                                            }
                                            item.periodsList.addAll(list);
                                        } else {
                                            item.periodsList = null;
                                        }

                                        items.add(item);

                                    }
                                }
                            }
                        }
                    }
                    // Called for any reply that has Code, including one whose Code is not Y. On a
                    // first load that parsed nothing, items is still null and the register dialog
                    // appears.
                    initViewPager(items);
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only logged. On a network failure the pager and dots stay as they were and no
                // dialog is shown.
                Log.e("doGetAnalysisData : ", "Failed, " + t.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches whatever the request and result codes are, rebuilding the adapter and dots
        // from the new reply.
        getAnalysisDataAndInit();
    }

    /**
     * One page of the pager, created through newInstance so the room's form travels in the
     * arguments bundle. Its charts are drawn once in onCreateView from that form. mMonths and
     * mDays hold the x-axis labels that the formatters and data builders index into.
     */
    public static class roomPriceDiagnosisFragment extends Fragment {
        View rootView;
        TextView roomNameTextView;
        TextView roomPriceTextView;
        BarChart monthlyPriceDiagnosisChart;
        TextView monthlyChartUnit;
        CombinedChart dailyPriceDiagnosisChart;
        TextView dailyChartUnit;
        ImageView toolTipImageView;

        /**
         * Seven weekday labels for the daily chart; their count also caps how many periods are
         * read.
         */
        private String[] mDays;
        /**
         * One label per month in monthsList, for example month "7" becomes "7월". Its length sets
         * how many monthly bar pairs are built.
         */
        private String[] mMonths;

        /**
         * Empty constructor the fragment framework uses to recreate the page; the room data comes
         * only from the arguments set in newInstance.
         */
        public roomPriceDiagnosisFragment() {
        }

        public static roomPriceDiagnosisFragment newInstance(PricePredictForm item) {
            roomPriceDiagnosisFragment f = new roomPriceDiagnosisFragment();
            Bundle bundle = new Bundle();
            // The form is stored as a Parcelable under ROOM_INFO, which initComponent reads back.
            bundle.putParcelable("ROOM_INFO", item);
            f.setArguments(bundle);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.item_room_price_diagnosis, container, false);
            initComponent();
            return rootView;
        }

        private void initComponent() {
            // Without arguments or a stored form, the page stays as inflated, with no text or
            // charts set.
            if(getArguments() != null) {
                PricePredictForm item = getArguments().getParcelable("ROOM_INFO");
                if(item != null) {
                    if(item.monthsList != null) {
                        mMonths = new String[item.monthsList.size()];
                        for(int j = 0 ; j < item.monthsList.size() ; j++) {
                            mMonths[j] = item.monthsList.get(j).month + "월";
                        }
                    }
                    mDays = new String[]{"월", "화", "수", "목", "금", "토", "일"};

                    roomNameTextView = rootView.findViewById(R.id.room_name_text_view);
                    roomPriceTextView = rootView.findViewById(R.id.room_price_text_view);
                    monthlyPriceDiagnosisChart = rootView.findViewById(R.id.monthly_price_diagnosis_chart);
                    dailyPriceDiagnosisChart = rootView.findViewById(R.id.daily_price_diagnosis_chart);

                    monthlyChartUnit = rootView.findViewById(R.id.monthly_chart_unit_text_view);
                    dailyChartUnit = rootView.findViewById(R.id.daily_chart_unit_text_view);

                    toolTipImageView = rootView.findViewById(R.id.tool_tip_image_view);
                    // Tapping the info icon shows a tooltip above it. The tooltip hides on tap or
                    // after 5000 ms and fades over 500 ms.
                    toolTipImageView.setOnClickListener(view -> {
                        ViewTooltip
                                .on(view)
                                .position(ViewTooltip.Position.TOP)
                                .arrowSourceMargin(0)
                                .arrowTargetMargin(0)
                                .arrowWidth(10)
                                .arrowHeight(30)
                                .distanceWithView(12)
                                .text("주변 비슷한 숙박업체들의 월별 추천가격의 평균값을 나타냅니다.")
                                .clickToHide(true)
                                .autoHide(true, 5000)
                                .textColor(Color.BLACK)
                                .textSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                .color(Color.WHITE)
                                .animation(new ViewTooltip.FadeTooltipAnimation(500))
                                .onDisplay(new ViewTooltip.ListenerDisplay() {
                                    @Override
                                    public void onDisplay(View view) {
                                        // Adds side and bottom margins to the tooltip view once it
                                        // is shown. The cast assumes its layout params support
                                        // margins.
                                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                                        mlp.leftMargin = getResources().getDimensionPixelSize(R.dimen.padding_vertical);
                                        mlp.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_vertical);
                                        mlp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_vertical);
                                        view.setLayoutParams(mlp);
                                    }
                                })
                                .onHide(new ViewTooltip.ListenerHide() {
                                    @Override
                                    public void onHide(View view) {
                                        // Logs each hide at error level; nothing else reacts to
                                        // it.
                                        Log.e("ViewTooltip", "onHide");
                                    }
                                })
                                .show();
                    });

                    // setTextSize takes sp while convertDpToPixel returns pixels, so the size
                    // scales with density twice. At density 3, 2 dp is 6 px and the text is set to
                    // 6 sp.
                    monthlyChartUnit.setTextSize(Utils.convertDpToPixel(2f));
                    dailyChartUnit.setTextSize(Utils.convertDpToPixel(2f));

                    roomNameTextView.setText(item.roomName);
                    // Formats with Korean digit grouping, for example 125000 becomes "125,000". A
                    // room without a "now" entry shows "0".
                    roomPriceTextView.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(item.todayAnalysis));

                    // Both charts depend on monthsList alone, so a room with periods but no months
                    // shows neither chart.
                    if(item.monthsList != null) {
                        initMonthlyBarChart(monthlyPriceDiagnosisChart, item);
                        initDailyCombinedChart(dailyPriceDiagnosisChart, item);
                    }
                }
            }
        }

        /**
         * Sets up the daily chart as current-price bars plus recommended-price points on one left
         * axis, then highlights the first bar. Touch settings are applied twice; the later calls
         * win, leaving touch on with pinch and scale off.
         */
        private void initDailyCombinedChart(CombinedChart chart, PricePredictForm item) {
            chart.getDescription().setEnabled(false);
            chart.setBackgroundColor(Color.TRANSPARENT);
            chart.setDrawGridBackground(false);
            chart.setHighlightFullBarEnabled(false);

            chart.getAxisLeft().setDrawGridLines(false);
            chart.getAxisRight().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);

            chart.setPinchZoom(false);
            chart.setTouchEnabled(false);
            chart.setDrawBarShadow(false);

            Legend l = chart.getLegend();
            // A custom legend replaces the generated one, so its two labels and colours are set
            // here to match the bar colour and the orange points.
            LegendEntry l1 = new LegendEntry("현재가", Legend.LegendForm.SQUARE, 7f, 2f, null, ContextCompat.getColor(chart.getContext(), R.color.main_color));
            LegendEntry l2 = new LegendEntry("추천가", Legend.LegendForm.CIRCLE, 7f, 2f, null, ContextCompat.getColor(chart.getContext(), R.color.dark_orange));
            l.setCustom(new LegendEntry[]{l1, l2});
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setTextSize(7f);
            l.setEnabled(true);

            XAxis xaxis = chart.getXAxis();
            xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xaxis.setCenterAxisLabels(false);
            // Pads 0.9 on each side of the x range, so the first and last bars, each 0.6 wide, are
            // not cut at the edges.
            xaxis.setSpaceMax(0.9f);
            xaxis.setSpaceMin(0.9f);
            xaxis.setTextSize(7f);
            xaxis.setGranularity(1f);
            xaxis.setTextColor(Color.BLACK);
            xaxis.setLabelCount(mDays.length);
            xaxis.setDrawGridLines(false);
            xaxis.setAxisLineColor(Color.TRANSPARENT);

            xaxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Wraps the x value onto the seven labels: 0 gives the first, 6 the last, and
                    // 8 would give the second again.
                    return mDays[(int) value % mDays.length];
                }
            });


            YAxis leftAxis = chart.getAxisLeft();
            if(item.periodsList != null) {
                leftAxis.setAxisMinimum(0f);
                // Fixes the y range at twice the first period's max; for example, max 80000 gives
                // 0 to 160000, leaving headroom above the bars. Later periods' max values are not
                // considered.
                leftAxis.setAxisMaximum(item.periodsList.get(0).max * 2);
                chart.setDrawValueAboveBar(false);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            }
            leftAxis.setEnabled(true);
            leftAxis.setDrawLabels(false);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawGridLines(false);
            // Labels and the axis line are hidden, but the zero line is drawn, giving the bars a
            // visible baseline.
            leftAxis.setDrawZeroLine(true);

            chart.setTouchEnabled(true);
            chart.setPinchZoom(false);
            chart.setScaleEnabled(false);

            MyChartMarkerView mv = new MyChartMarkerView(chart.getContext(), R.layout.custom_chart_marker_view, "daily");
            chart.setMarkerView(mv);
            chart.getParent().requestDisallowInterceptTouchEvent(true);

            // 26버전 이상이면 focus highlight 사용 가능
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                chart.setDefaultFocusHighlightEnabled(true);
            }

            YAxis rightAxis = chart.getAxisRight();
            // Everything is plotted against the left axis, so the right one is hidden.
            rightAxis.setEnabled(false);

            // animate calls invalidate()...
            chart.animateY(2000, Easing.EasingOption.EaseOutBack);

            CombinedData data = new CombinedData();

            // Bars and points both come from periodsList at x 0 to 6, so each point sits on the
            // bar for the same weekday.
            BarData barData = generateBarData("daily", item);
            data.setData(generateLineData(item));
            data.setData(barData);

            chart.setData(data);
            chart.invalidate();

            // Highlights the first bar so the marker appears before any touch. Without periods
            // there is no bar and no highlight.
            if(item.periodsList != null) {
                Highlight h = new Highlight(((CombinedData)chart.getData()).getBarData().getDataSetByIndex(0).getEntryForIndex(0).getX(),
                        ((CombinedData)chart.getData()).getBarData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
                h.setDataIndex(0);
                chart.highlightValue(h, false);
            }

            ((CombinedData)chart.getData()).getBarData().setHighlightEnabled(true);
            ((CombinedData)chart.getData()).setHighlightEnabled(true);
        }

        /**
         * Draws two bars per month, the recommended price and the neighbours' average, grouped
         * side by side. It then highlights the first month's recommended bar so its marker shows
         * without a touch.
         */
        private void initMonthlyBarChart(BarChart monthlyBarChart, PricePredictForm item) {
            monthlyBarChart.getDescription().setEnabled(false);
            monthlyBarChart.setBackgroundColor(Color.TRANSPARENT);
            monthlyBarChart.setDrawGridBackground(false);
            monthlyBarChart.setHighlightFullBarEnabled(false);

            monthlyBarChart.getAxisLeft().setDrawGridLines(false);
            monthlyBarChart.getAxisRight().setDrawGridLines(false);
            monthlyBarChart.getXAxis().setDrawGridLines(false);

            monthlyBarChart.setPinchZoom(false);
            monthlyBarChart.setTouchEnabled(false);
            monthlyBarChart.setDrawBarShadow(false);

            if(mMonths == null) {
                // Four fallback labels for a form without months. The shown caller runs only when
                // months are present, so mMonths is already set there.
                mMonths = new String[] {"1월", "2월", "3월", "4월"};
            }

            Legend l = monthlyBarChart.getLegend();
            LegendEntry l1 = new LegendEntry("추천가격", Legend.LegendForm.SQUARE, 7f, 2f, null, ContextCompat.getColor(monthlyBarChart.getContext(), R.color.dark_orange));
            LegendEntry l2 = new LegendEntry("추천가격 평균(주변숙소)", Legend.LegendForm.SQUARE, 7f, 2f, null, Color.WHITE);
            l.setCustom(new LegendEntry[]{l1, l2});
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setTextSize(7f);
            l.setTextColor(Color.WHITE);
            l.setEnabled(true);

            XAxis xaxis = monthlyBarChart.getXAxis();
            xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xaxis.setCenterAxisLabels(true);
            xaxis.setTextSize(7f);
            xaxis.setGranularity(1f);
            xaxis.setTextColor(Color.WHITE);
            xaxis.setAxisLineColor(Color.WHITE);

            xaxis.setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Values from 0 to 3 map to month labels through the int cast. Anything
                    // outside, such as a tick at 4 near the right edge, gets an empty label, so at
                    // most four months are named.
                    if(value >= 0.0f && value <= 3.0f) {
                        return mMonths[(int) value % mMonths.length];
                    } else {
                        return "";
                    }
                }
            });


            YAxis leftAxis = monthlyBarChart.getAxisLeft();
            leftAxis.setEnabled(true);
            leftAxis.setDrawLabels(false);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawZeroLine(true);


            YAxis rightAxis = monthlyBarChart.getAxisRight();
            rightAxis.setEnabled(false);

            monthlyBarChart.setTouchEnabled(true);
            monthlyBarChart.setPinchZoom(false);
            monthlyBarChart.setScaleEnabled(false);

            MyChartMarkerView mv = new MyChartMarkerView(monthlyBarChart.getContext(), R.layout.custom_chart_marker_view, "monthly");
            monthlyBarChart.setMarkerView(mv);
            monthlyBarChart.getParent().requestDisallowInterceptTouchEvent(true);           // 부모 뷰가 터치 이벤트를 가로채지 않도록 함

            // 26버전 이상이면 focus highlight 사용 가능
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                monthlyBarChart.setDefaultFocusHighlightEnabled(true);
            }

            rightAxis.setEnabled(false);

            // animate calls invalidate()...
            monthlyBarChart.animateY(2000, Easing.EasingOption.EaseOutBack);

            BarData barData = generateMonthlyBarData(item);
            monthlyBarChart.setData(barData);
            // Bar values are drawn inside the bars rather than above them.
            monthlyBarChart.setDrawValueAboveBar(false);

            monthlyBarChart.getBarData().setBarWidth(0.45f);
            monthlyBarChart.getXAxis().setAxisMinimum(-0.5f);
            // With bar width 0.45, two sets, group space 0.1 and bar space 0, one group is 2 ×
            // 0.45 + 0.1 = 1.0 wide. That makes the range -0.5 to 4.5: room for four groups,
            // whatever mMonths holds.
            monthlyBarChart.getXAxis().setAxisMaximum(monthlyBarChart.getBarData().getGroupWidth(0.1f, 0.0f) * 4f + 0.5f);

            monthlyBarChart.getXAxis().setLabelCount(mMonths.length);
            // Must come after setData and setBarWidth. It moves each month's pair so that group i
            // starts at x = i, which the axis range and label formatter rely on.
            monthlyBarChart.groupBars(0f, 0.1f, 0f);

            monthlyBarChart.invalidate();

            // Reads the first recommended-price entry after grouping, so the highlight matches the
            // bar's moved position.
            Highlight h = new Highlight(((BarData)monthlyBarChart.getData()).getDataSetByIndex(0).getEntryForIndex(0).getX(),
                    ((BarData)monthlyBarChart.getData()).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
            h.setDataIndex(0);

            monthlyBarChart.highlightValue(h, false);
            ((BarData)monthlyBarChart.getData()).setHighlightEnabled(true);
        }


        /**
         * Builds the recommended-price points for the daily chart. The line is transparent, so
         * only the orange circles show, and value labels are off.
         */
        private LineData generateLineData(PricePredictForm item) {

            LineData d = new LineData();

            ArrayList<Entry> values = new ArrayList<>();

            // Reads periodsList at indexes 0 to 6, one per weekday label, as far as it goes.
            for (int index = 0 ; index < mDays.length ; index++) {
                if(item.periodsList != null && index < item.periodsList.size()) {
                    values.add(new Entry(index, item.periodsList.get(index).analysis, item.periodsList.get(index)));
                }
            }

            LineDataSet set = new LineDataSet(values, "추천가");
            set.setColor(Color.TRANSPARENT);
            set.setLineWidth(1f);
            set.setCircleColor(Color.rgb(255, 140, 0));

            set.setCircleRadius(3f);
            set.setFillColor(Color.rgb(255, 140, 0));
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setDrawValues(false);
            set.setValueTextSize(10f);
            set.setValueTextColor(Color.rgb(0, 100, 0));
            set.setHighlightEnabled(true);
            // Highlights draw no crosshair lines; only the marker view shows the selected point.
            set.setDrawHorizontalHighlightIndicator(false);
            set.setDrawVerticalHighlightIndicator(false);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);

            d.addDataSet(set);

            return d;
        }

        /**
         * Builds two sets with one entry per mMonths label, reading monthsList at the same index,
         * so mMonths must not be longer than monthsList. set1 holds the recommended analysis price
         * in orange and set2 the neighbours' avg in white. Both entries of a month share x = i
         * until groupBars moves them apart, and each carries its AnalysisPrice as entry data.
         */
        private BarData generateMonthlyBarData(PricePredictForm item) {
            ArrayList<BarEntry> barEntries1 = new ArrayList<>();
            ArrayList<BarEntry> barEntries2 = new ArrayList<>();

            for(int i = 0 ; i < mMonths.length ; i++) {
                barEntries1.add(new BarEntry(i, item.monthsList.get(i).analysis, item.monthsList.get(i)));
                barEntries2.add(new BarEntry(i, item.monthsList.get(i).avg, item.monthsList.get(i)));
            }

            BarDataSet set1 = new BarDataSet(barEntries1, "");
            set1.setColor(ContextCompat.getColor(getActivity(), R.color.dark_orange));
            set1.setValueTextColor(Color.BLACK);
            set1.setDrawValues(true);
            set1.setValueTextSize(7f);
            // This second call replaces the black set just above, so set1's value labels end up
            // white.
            set1.setValueTextColor(Color.WHITE);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);

            BarDataSet set2 = new BarDataSet(barEntries2, "");
            set2.setColor(Color.WHITE);
            set2.setValueTextColor(Color.BLACK);
            set2.setDrawValues(true);
            set2.setValueTextSize(7f);
            set2.setValueTextColor(Color.BLACK);
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);

            return new BarData(set1, set2);
        }

        /**
         * Builds a single bar set. With "daily", the bars are each period's current cost for up to
         * seven weekdays. With "monthly", they are each month's avg, one per mMonths label. Any
         * other type yields an empty set with the monthly styling.
         */
        private BarData generateBarData(String type, PricePredictForm item) {

            ArrayList<BarEntry> entries = new ArrayList<>();

            int count = type.equals("monthly") ? mMonths.length : mDays.length;

            for (int index = 0; index < count; index++) {

                if(type.equals("monthly")) {
                    if(item.monthsList != null) {
                        entries.add(new BarEntry(index, item.monthsList.get(index).avg, item.monthsList.get(index)));
                    }
                } else if(type.equals("daily")) {
                    if(item.periodsList != null && index < item.periodsList.size()) {
                        // Uses the same rule as the line data: index runs to mDays.length, as
                        // far as periodsList goes.
                        entries.add(new BarEntry(index, item.periodsList.get(index).cost, item.periodsList.get(index)));
                    }
                }
            }

            BarDataSet set1 = null;

            if(type.equals("daily")) {
                set1 = new BarDataSet(entries, "현재가");
                set1.setColor(ContextCompat.getColor(getActivity(), R.color.main_color));
                set1.setValueTextColor(Color.WHITE);
            } else {
                set1 = new BarDataSet(entries, "");
                set1.setColor(ContextCompat.getColor(getActivity(), R.color.bar_chart_value_color));
                set1.setValueTextColor(Color.BLACK);
            }

            set1.setDrawValues(true);
            set1.setValueTextSize(7f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setBarShadowColor(Color.WHITE);
            set1.setBarBorderColor(Color.WHITE);
            set1.setBarBorderWidth(0.6f);

            BarData data = new BarData(set1);
            // A bar width of 0.6 in x units leaves 0.4 between neighbouring weekday bars at x 0 to
            // 6.
            data.setBarWidth(0.6f); // set custom bar width

            return data;
        }
    }

    /**
     * Serves prebuilt page fragments in the order they were added. getCount follows the list, so
     * pages must be added before setAdapter.
     */
    private static class RoomViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        public RoomViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The body is empty, so the base class's handling of a page leaving the pager is not run;
         * nothing is removed or saved at that point.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
