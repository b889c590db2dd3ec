/*
 * Drives a single form screen whose purpose is set by the TYPE intent extra. "register_option"
 * creates or updates a room with its three base prices, "operating_expense" records an expense,
 * and "check_in_and_out" only relabels and hides sections, with no branch that saves it.
 * initComponent binds the views, reads the stored token and pension ID, shows the sections for the
 * type and, for an update, prefills fields from the ROOM_INFO parcelable. The price fields share a
 * focus listener that keeps focusedEditText current, and the +100 to +100,000 buttons add to that
 * field. Saving checks areAllEntered first. A room is saved with two chained requests (room
 * record, then prices) while one loading dialog stays open; an expense takes a single request.
 */
package com.pelvonor.butler_management.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.Room;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.NumberTextWatcher;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;
import com.pelvonor.butler_management.widget.nicespinner.NiceSpinner;
import com.pelvonor.butler_management.widget.nicespinner.OnSpinnerItemSelectedListener;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WritingContentActivity extends AppCompatActivity {

    // Variables
    SharedPreferenceHelper spHelper;
    /**
     * Session values read once in initComponent, defaulting to an empty string when absent. The
     * token goes to every request; the pension ID goes only to the room and price calls.
     */
    String token;
    String pensionID;
    /**
     * Screen mode taken from the TYPE extra. It decides which sections show, which price field
     * gets default focus, what areAllEntered checks and which request the save button sends.
     */
    String type = null;
    /**
     * Taken from DETAIL_TYPE. "update" makes room mode prefill from roomInfo, call updateRoomInfo
     * instead of saveRoomInfo, and show the update wording in the success dialog.
     */
    String detailType = null;
    /**
     * Room read from ROOM_INFO only when detailType is "update". Its roomID identifies the room in
     * both the update and price requests.
     */
    Room roomInfo;
    /**
     * Set only from a FROM_PREDICT extra when present. It is echoed back in the result intent
     * after a room save, so the caller gets back the flag it sent.
     */
    boolean isFromPredict = false;
    LoadingDialog mLoading;
    APIInterface service;
    /**
     * Request code of the spinner's category, not the label the user sees. An empty value means no
     * choice, which areAllEntered rejects for an expense.
     */
    String selectedCategory = "";
    /**
     * The four price inputs in order: base, Friday, weekend/holiday, then the expense price. The
     * list is used only to attach the shared focus listener and a number watcher to each field.
     */
    ArrayList<TextInputEditText> priceEditTextArray;

    // Views
    ImageView moveToBackButton;
    TextView activityTitleTextView;

    // Text View - Input
    TextInputEditText roomNameEditTextView;
    TextInputEditText expenditureEditTextView;
    TextInputEditText optionEditTextView;

    // Price inputs
    TextInputEditText expenseInputEditTextView1;
    TextInputEditText expenseInputEditTextView2;
    TextInputEditText expenseInputEditTextView3;
    TextInputEditText expenseInputEditTextView4;

    // Text View - Date/Time Picker
    TextInputEditText reservationFromEditTextView;
    TextView checkInDateLayout;
    LinearLayoutCompat selectCheckInDateButton;
    LinearLayoutCompat selectCheckInTimeButton;
    LinearLayoutCompat selectCheckOutDateButton;
    LinearLayoutCompat selectCheckOutTimeButton;

    // Layouts
    LinearLayoutCompat roomNameLayout;
    LinearLayoutCompat headCountLayout;
    LinearLayoutCompat reservationFromLayout;
    LinearLayoutCompat checkInLayout;
    LinearLayoutCompat checkOutLayout;
    LinearLayoutCompat categoryLayout;
    LinearLayoutCompat expenditureLayout;
    LinearLayoutCompat memoLayout;
    LinearLayoutCompat optionLayout;
    LinearLayoutCompat areaSizeLayout;
    RelativeLayout expenseLayout1;
    RelativeLayout expenseLayout2;
    RelativeLayout expenseLayout3;
    RelativeLayout expenseLayout4;

    // Text View - Head Count
    TextInputEditText baseHeadCountEditTextView, maxHeadCountEditTextView;

    // Text View - Date/Time Result
    TextView selectedCheckInDateTextView, selectedCheckOutDateTextView, selectedCheckInTimeTextView, selectedCheckOutTimeTextView;

    // Text View - Area Size
    TextInputEditText areaSizeEditTextView1, areaSizeEditTextView2;

    // Text View - Memo
    TextInputEditText memoEditTextView;

    // Save button
    AppCompatButton saveButton;

    // Spinner - Category
    NiceSpinner categorySpinner;
    TextInputEditText categoryEditTextView;
    /**
     * Row showing the category passed in by the CATEGORY extra. It is made visible or gone by the
     * operating_expense branch of initComponent.
     */
    MaterialRippleLayout changeCategoryLayout;
    RelativeLayout changeCategoryButton;

    // Button of +100, +1,000, +10,000, +100,000
    RelativeLayout plus100Button;
    RelativeLayout plus1000Button;
    RelativeLayout plus10000Button;
    RelativeLayout plus100000Button;

    // EditText which have a focus
    TextInputEditText focusedEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_content);

        // All setup, including reading the intent extras, happens in initComponent, so the screen
        // depends on the launching intent carrying TYPE.
        initComponent();
    }

    /**
     * Builds the screen in one pass: session and API client, view lookups, spinner and price-field
     * listeners, type-based focus and visibility, date and time defaults, then the save listener
     * last, once everything it reads is in place.
     */
    private void initComponent() {

        spHelper = new SharedPreferenceHelper();
        // Both keys fall back to an empty string, which is then sent unchanged in the requests.
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");
        pensionID = spHelper.getSharedPreferenceString(this, "PENSION_ID", "");
        mLoading = new LoadingDialog(this);
        // One Retrofit service built for the API domain string resource. It serves the expense,
        // room, room-update and price requests on this screen.
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        // Initialize the view components
        moveToBackButton = findViewById(R.id.move_to_back_button);
        activityTitleTextView = findViewById(R.id.activity_title_text_view);

        expenseInputEditTextView1 = findViewById(R.id.expense_input_edit_text_view_1);
        expenseInputEditTextView2 = findViewById(R.id.expense_input_edit_text_view_2);
        expenseInputEditTextView3 = findViewById(R.id.expense_input_edit_text_view_3);
        expenseInputEditTextView4 = findViewById(R.id.expense_input_edit_text_view_4);

        roomNameEditTextView = findViewById(R.id.room_name_edit_text_view);
        baseHeadCountEditTextView = findViewById(R.id.base_head_count_edit_text_view);
        maxHeadCountEditTextView = findViewById(R.id.max_head_count_edit_text_view);
        reservationFromEditTextView = findViewById(R.id.reservation_from_edit_text_view);
        categorySpinner = findViewById(R.id.category_spinner);

        expenseLayout1 = findViewById(R.id.expense_input_layout_1);
        expenseLayout2 = findViewById(R.id.expense_input_layout_2);
        expenseLayout3 = findViewById(R.id.expense_input_layout_3);
        expenseLayout4 = findViewById(R.id.expense_input_layout_4);

        expenditureEditTextView = findViewById(R.id.expenditure_edit_text_view);
        optionEditTextView = findViewById(R.id.option_edit_text_view);
        areaSizeEditTextView1 = findViewById(R.id.area_size_edit_text_view_1);
        areaSizeEditTextView2 = findViewById(R.id.area_size_edit_text_view_2);
        memoEditTextView = findViewById(R.id.memo_edit_text_view);

        plus100Button = findViewById(R.id.plus_100_button);
        plus1000Button = findViewById(R.id.plus_1000_button);
        plus10000Button = findViewById(R.id.plus_10000_button);
        plus100000Button = findViewById(R.id.plus_100000_button);

        selectCheckInDateButton = findViewById(R.id.select_check_in_date_button);
        selectCheckInTimeButton = findViewById(R.id.select_check_in_time_button);
        selectCheckOutDateButton = findViewById(R.id.select_check_out_date_button);
        selectCheckOutTimeButton = findViewById(R.id.select_check_out_time_button);

        roomNameLayout = findViewById(R.id.room_name_layout);
        headCountLayout = findViewById(R.id.head_count_layout);
        reservationFromLayout = findViewById(R.id.reservation_from_layout);
        checkInLayout = findViewById(R.id.check_in_layout);
        checkOutLayout = findViewById(R.id.check_out_layout);
        categoryLayout = findViewById(R.id.category_layout);
        changeCategoryLayout = findViewById(R.id.change_category_layout);
        changeCategoryButton = findViewById(R.id.change_category_button);
        categoryEditTextView = findViewById(R.id.category_edit_text_view);
        expenditureLayout = findViewById(R.id.expenditure_layout);
        memoLayout = findViewById(R.id.memo_layout);
        checkInDateLayout = findViewById(R.id.check_in_layout_title_text_view);

        saveButton = findViewById(R.id.save_button);

        selectedCheckInTimeTextView = findViewById(R.id.selected_check_in_time_text_view);
        selectedCheckOutTimeTextView = findViewById(R.id.selected_check_out_time_text_view);
        selectedCheckOutDateTextView = findViewById(R.id.selected_check_out_date_text_view);
        selectedCheckInDateTextView = findViewById(R.id.selected_check_in_date_text_view);

        optionLayout = findViewById(R.id.option_layout);
        areaSizeLayout = findViewById(R.id.area_size_layout);

        // Initialize the spinner for category search
        List<String> dataset = new LinkedList<>(Arrays.asList("-- 지출 카테고리 선택 --", "전력", "인건비", "비품"));
        categorySpinner.attachDataSource(dataset);
        categorySpinner.setOnSpinnerItemSelectedListener(spinnerListener);

        priceEditTextArray = new ArrayList<>();
        priceEditTextArray.add(expenseInputEditTextView1);
        priceEditTextArray.add(expenseInputEditTextView2);
        priceEditTextArray.add(expenseInputEditTextView3);
        priceEditTextArray.add(expenseInputEditTextView4);
        // Focuses the base price field and asks for the soft keyboard right away. The type check
        // below may then move focus to the expense field.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            expenseInputEditTextView1.requestFocus();
            imm.showSoftInput(expenseInputEditTextView1, InputMethodManager.SHOW_IMPLICIT);
        }

        // Each price field reports focus to focusListener, so the plus buttons know their target.
        // Each also gets its own NumberTextWatcher bound to that field.
        for(int index = 0; index < priceEditTextArray.size(); index++){

            priceEditTextArray.get(index).setOnFocusChangeListener(focusListener);
            priceEditTextArray.get(index).addTextChangedListener(new NumberTextWatcher(priceEditTextArray.get(index)));
        }

        // Both extras are read before the type switch below. A null DETAIL_TYPE is tolerated by
        // the update check but not by the later equals calls in room mode.
        type = getIntent().getStringExtra("TYPE");
        detailType = getIntent().getStringExtra("DETAIL_TYPE");

        // Read only when the extra is present; otherwise the flag stays false, and a room save
        // later returns a plain RESULT_OK with no extras.
        if(getIntent().hasExtra("FROM_PREDICT")){
            isFromPredict = getIntent().getBooleanExtra("FROM_PREDICT", false);
        }

        // Determine which type of activity was called
        if(type.equals("register_option")) {

            // 객실 정보 등록 화면으로, 기준가 등록 부분에 포커스를 둔다.
            expenseInputEditTextView1.requestFocus();
            focusedEditText = expenseInputEditTextView1;

        } else {

            // 운영비 내용 입력 화면으로, 이 곳에 포커스를 둔다.
            expenseInputEditTextView4.requestFocus();
            focusedEditText = expenseInputEditTextView4;
        }

        // Initialize the listeners
        plus100Button.setOnClickListener(plusButtonsClickListener);
        plus1000Button.setOnClickListener(plusButtonsClickListener);
        plus10000Button.setOnClickListener(plusButtonsClickListener);
        plus100000Button.setOnClickListener(plusButtonsClickListener);

        // Fills the date and time displays with the current moment, so an expense can be saved
        // without opening a picker.
        initializeDatePicker();
        initializeTimePicker();

        // Each picker writes its result straight into the TextView it is given. saveExpenditure
        // later cuts that text by fixed character counts, so it expects the same shape the
        // defaults use.
        selectCheckInDateButton.setOnClickListener(view -> {

            // 날짜 선택 다이얼로그
            Tools.dialogDatePicker(this, selectedCheckInDateTextView);
        });

        selectCheckOutDateButton.setOnClickListener(view -> {

            // 날짜 선택 다이얼로그
            Tools.dialogDatePicker(this, selectedCheckOutDateTextView);
        });

        selectCheckInTimeButton.setOnClickListener(view -> {

            // 시간 선택 다이얼로그
            Tools.dialogTimePicker(this, selectedCheckInTimeTextView);
        });

        selectCheckOutTimeButton.setOnClickListener(view -> {

            // 시간 선택 다이얼로그
            Tools.dialogTimePicker(this, selectedCheckOutTimeTextView);
        });

        // Closes the screen without setting a result.
        moveToBackButton.setOnClickListener(view -> {

            finish();
        });

        // Room Information UPDATE
        if (detailType != null && detailType.equals("update")) {

            roomInfo = new Room();
            roomInfo = getIntent().getParcelableExtra("ROOM_INFO");
        }

        // Write default texts and initialize the components that used in the type of current activity.
        if(type != null) {

            switch (type) {
                // Check-in/out mode hides category, expenditure, option and area size and relabels
                // the date row. areAllEntered returns false for this type, so saving only shows
                // the missing-input toast.
                case "check_in_and_out":

                    activityTitleTextView.setText("체크인/아웃 내용 입력");
                    categoryLayout.setVisibility(View.GONE);
                    expenditureLayout.setVisibility(View.GONE);
                    optionLayout.setVisibility(View.GONE);
                    areaSizeLayout.setVisibility(View.GONE);
                    checkInDateLayout.setText("체크인 날짜");

                    break;
                // Expense mode leaves only the fourth price field visible. The plus buttons and
                // saveExpenditure therefore always use that field.
                case "operating_expense":

                    // Set visibility for the layouts should be controlled.
                    expenseLayout1.setVisibility(View.GONE);
                    expenseLayout2.setVisibility(View.GONE);
                    expenseLayout3.setVisibility(View.GONE);
                    expenseLayout4.setVisibility(View.VISIBLE);

                    activityTitleTextView.setText("운영비 내용 입력");
                    roomNameLayout.setVisibility(View.GONE);
                    headCountLayout.setVisibility(View.GONE);
                    reservationFromLayout.setVisibility(View.GONE);
                    checkOutLayout.setVisibility(View.GONE);
                    optionLayout.setVisibility(View.GONE);
                    areaSizeLayout.setVisibility(View.GONE);
                    checkInDateLayout.setText("날짜");

                    // The optional CATEGORY extra puts a fixed label in the change-category row,
                    // and an unmatched value leaves the text unset. A missing extra hides the row.
                    // None of this sets selectedCategory, which comes only from the spinner.
                    String category = getIntent().getStringExtra("CATEGORY");

                    if(category != null) {

                        changeCategoryLayout.setVisibility(View.VISIBLE);

                        switch (category){
                            case "electricity":

                                categoryEditTextView.setText("전기소비량");

                                break;
                            case "personnel":

                                categoryEditTextView.setText("인건비");

                                break;
                            case "supplies":

                                categoryEditTextView.setText("비품사용량");

                                break;
                        }
                    } else {

                        changeCategoryLayout.setVisibility(View.GONE);
                    }

                    break;
                case "register_option":

                    // Room mode hides the date, category and expense sections and shows option and
                    // area size alongside the three base prices.
                    activityTitleTextView.setText("객실 정보 등록");
                    categoryLayout.setVisibility(View.GONE);
                    expenditureLayout.setVisibility(View.GONE);
                    reservationFromLayout.setVisibility(View.GONE);
                    checkInLayout.setVisibility(View.GONE);
                    checkOutLayout.setVisibility(View.GONE);
                    optionLayout.setVisibility(View.VISIBLE);
                    areaSizeLayout.setVisibility(View.VISIBLE);

                    // Stored prices are parsed and shown with grouping, so "85000" appears as
                    // "85,000". A price that is not a plain integer string makes parseInt throw.
                    // setText also passes through the NumberTextWatcher already attached to these
                    // fields.
                    if(detailType.equals("update") && roomInfo != null) {

                        Log.e("basePrice : ", roomInfo.basePrice + " ");
                        Log.e("baseFridayPrice : ", roomInfo.baseFridayPrice + " ");
                        Log.e("baseWeekendHolidayPrice : ", roomInfo.baseWeekendHolidayPrice + " ");

                        expenseInputEditTextView1.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(roomInfo.basePrice)));
                        expenseInputEditTextView2.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(roomInfo.baseFridayPrice)));
                        expenseInputEditTextView3.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(Integer.parseInt(roomInfo.baseWeekendHolidayPrice)));
                        roomNameEditTextView.setText(roomInfo.roomName);
                        baseHeadCountEditTextView.setText(String.valueOf(roomInfo.baseHeadCount));
                        maxHeadCountEditTextView.setText(String.valueOf(roomInfo.maxHeadCount));
                        optionEditTextView.setText(roomInfo.option);
                        areaSizeEditTextView1.setText(roomInfo.areaSize1);
                        areaSizeEditTextView2.setText(roomInfo.areaSize2);
                    }

                    break;
                default:
                    break;
            }
        }

        // Save Information
        saveButton.setOnClickListener(saveButtonListener);
    }

    /**
     * Validates first, then sends by type. A room goes to updateRoomInfo or saveRoomInfo depending
     * on detailType; an expense goes to saveExpenditure. Types with no case never reach the
     * switch, because areAllEntered returns false for them.
     */
    private View.OnClickListener saveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // 저장 버튼을 클릭한 시점에 현재 화면의 모든 정보가 정상적으로 입력되었는지 검사한다.
            if(areAllEntered()) {

                switch (type){
                    case "register_option": // 객실 정보 등록

                        // 상세 타입이 생성 또는 수정인지 결정한다.
                        if(detailType.equals("update")) {

                            // 객실 정보 업데이트
                            updateRoomInfo(roomInfo.roomID);
                        } else {

                            // 객실 정보 저장
                            saveRoomInfo();
                        }

                        break;
                    case "operating_expense": // 지출

                        // 지출 정보 저장
                        saveExpenditure();

                        break;
                    default:
                        break;
                }
            } else {

                Toast.makeText(WritingContentActivity.this, "모든 정보를 입력해주세요.", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Only the four price fields carry this listener, so focusedEditText is either one of them or
     * null. Losing focus clears it, which is why the plus-button listener replaces a null target
     * in room mode.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // EditText에 포커스가 가면 아래 로직이 실행
            if(hasFocus) {

                focusedEditText = (TextInputEditText)v;
                Log.e("Focus Changed : ",focusedEditText.getId() + " ");
            } else {

                focusedEditText = null;
            }
        }
    };

    /**
     * +100, +1,000, +10,000, +100,000 버튼 클릭
     */
    private View.OnClickListener plusButtonsClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            // 포커스된 입력란이 없는 경우
            if(type.equals("operating_expense")) { // operating expense

                if(!expenseInputEditTextView4.hasFocus()) {

                    expenseInputEditTextView4.requestFocus();
                    focusedEditText = expenseInputEditTextView4;
                }
            } else { // register option

                if(focusedEditText == null){

                    expenseInputEditTextView1.requestFocus();
                    focusedEditText = expenseInputEditTextView1;
                }
            }

            int price = 0;

            // Reads the field as an integer after removing grouping commas, with empty text
            // counting as 0. For example, "12,300" plus the 1,000 button gives 13300, written back
            // as "13,300".
            if(focusedEditText.getText().toString().equals("")){

                price = 0;
            } else {

                price = Integer.parseInt(focusedEditText.getText().toString().replace(",",""));
            }

            int pluggedPrice = price;

            // The clicked button's view ID picks the increment. An unknown ID leaves the value
            // unchanged but still rewrites it with grouping.
            switch (v.getId()){
                case R.id.plus_100_button: // 100 버튼 클릭

                    pluggedPrice += 100;

                    break;
                case R.id.plus_1000_button: // 1000 버튼 클릭

                    pluggedPrice += 1000;

                    break;
                case R.id.plus_10000_button: // 10000 버튼 클릭

                    pluggedPrice += 10000;

                    break;
                case R.id.plus_100000_button: // 100000 버튼 클릭

                    pluggedPrice += 100000;

                    break;
                default:

                    break;
            }

            // Korean grouping puts a comma every three digits. That is the same separator this
            // listener, saveExpenditure and saveRoomPriceInfo strip before parsing or sending.
            final String formattedPrice = NumberFormat.getNumberInstance(Locale.KOREA).format(pluggedPrice);
            focusedEditText.setText(formattedPrice);
        }
    };

    /**
     * Checks only the fields the current type sends. Room mode needs all three prices, name, both
     * head counts, both area sizes and option. Expense mode needs a price other than empty or "0",
     * a date, a time, expenditure text and a category code. Memo is never required, and any other
     * type returns false.
     */
    private boolean areAllEntered() {

        String basePrice = expenseInputEditTextView1.getText().toString();
        String fridayPrice = expenseInputEditTextView2.getText().toString();
        String weekendPrice = expenseInputEditTextView3.getText().toString();
        String roomName = roomNameEditTextView.getText().toString();
        String baseHeadCount = baseHeadCountEditTextView.getText().toString();
        String maxHeadCount = maxHeadCountEditTextView.getText().toString();
        String areaWidth = areaSizeEditTextView1.getText().toString();
        String areaHeight = areaSizeEditTextView2.getText().toString();
        String option = optionEditTextView.getText().toString();
        String price = expenseInputEditTextView4.getText().toString();
        String checkInDate = selectedCheckInDateTextView.getText().toString();
        String checkInTime = selectedCheckInTimeTextView.getText().toString();
        String expenditure = expenditureEditTextView.getText().toString();
        String memo = memoEditTextView.getText().toString();

        // Area size is checked as two separate inputs because saveRoomInfo and updateRoomInfo send
        // them as two parameters.
        if(type.equals("register_option")) {

            return !(basePrice.equals("") || fridayPrice.equals("") || weekendPrice.equals("")
                    || roomName.equals("") || baseHeadCount.equals("") || maxHeadCount.equals("")
                    || areaWidth.equals("") || areaHeight.equals("") || option.equals(""));
        } else if(type.equals("operating_expense")) {

            return !(price.equals("") || price.equals("0") || checkInDate.equals("") || checkInTime.equals("")
                    || expenditure.equals("") || selectedCategory.equals(""));
        }

        return false;
    }

    /**
     *  지출 정보 저장
     */
    private void saveExpenditure() {

        // Shows the loading dialog. Each response and failure path below dismisses it.
        mLoading.show();
        // Commas are stripped so the server receives plain digits: "13,300" becomes "13300".
        String price = expenseInputEditTextView4.getText().toString().replaceAll(",","");
        String checkInDate = selectedCheckInDateTextView.getText().toString();
        // Drops the last three characters, the "(x)" weekday suffix from initializeDatePicker,
        // then turns dots into dashes. So "year.month.day(x)" becomes "year-month-day", with month
        // and day unpadded.
        checkInDate = checkInDate.substring(0, checkInDate.length() - 3);
        checkInDate = checkInDate.replaceAll("\\.","-");
        String checkInTime = selectedCheckInTimeTextView.getText().toString();
        // Drops the first three characters, expecting a two-character day-period marker and its
        // space as written by the "a HH:mm" default. That leaves the 24-hour "HH:mm".
        checkInTime = checkInTime.substring(3, checkInTime.length());
        String expenditure = expenditureEditTextView.getText().toString();
        String memo = memoEditTextView.getText().toString();

        // The category is sent as the code from spinnerListener. Memo may be empty because
        // validation does not require it.
        Call<JsonObject> call = service.doSaveExpenditure(token, price, selectedCategory, expenditure, checkInDate, checkInTime, memo);

        // Success means the body's "Code" is "Y". A missing body or missing Code falls through to
        // the generic communication toast.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject result = response.body();
                boolean isSuccess = false;

                if(result != null) {

                    if (result.has("Code")) {

                        isSuccess = result.get("Code").getAsString().equals("Y");
                        if (mLoading.isShowing()) mLoading.dismiss();

                        if (isSuccess) {

                            // Confirming clears expenditure, memo, price and category so another
                            // entry can be typed. The date and time stay as they are, and the
                            // screen stays open.
                            new SweetAlertDialog(WritingContentActivity.this, 2, null, null)
                                    .setTitleText("저장 완료")
                                    .setContentText("입력된 내용이 저장되었습니다.")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            sDialog.dismiss();
                                            expenditureEditTextView.setText("");
                                            memoEditTextView.setText("");
                                            expenseInputEditTextView4.setText("");
                                            // Resetting the spinner and selectedCategory together
                                            // stops the next save from passing validation with the
                                            // previous category.
                                            categorySpinner.setSelectedIndex(0);
                                            selectedCategory = "";
                                        }
                                    }).show();
                        } else {

                            // For any Code other than "Y", the server's "Msg" text is shown as is.
                            String msg = result.get("Msg").getAsString();
                            Toast.makeText(WritingContentActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                        // Returning here skips the generic toast below, which is only for a
                        // missing body or Code.
                        return;
                    }
                }
                if(mLoading.isShowing()) mLoading.dismiss();
                Toast.makeText(WritingContentActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
            }

            // A transport failure only dismisses the dialog and logs. The user sees no message and
            // the form keeps its input for another try.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if(mLoading.isShowing()) mLoading.dismiss();
                Log.e("doSaveExpenditure : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     *  Selected Category
     */
    private OnSpinnerItemSelectedListener spinnerListener = new OnSpinnerItemSelectedListener() {
        @Override
        public void onItemSelected(NiceSpinner spinner, View view, int position, long id) {

            String selectedItem = (String) spinner.getItemAtPosition(position);
            // Compares the displayed label and stores the matching request code.
            switch (selectedItem){
                case "전력":

                    // selectedCategory holds the code sent to doSaveExpenditure, not the displayed
                    // label. The placeholder clears it.
                    selectedCategory = "electric_power";

                    break;
                case "인건비":

                    selectedCategory = "labor_cost";

                    break;
                case "비품":

                    selectedCategory = "supply";

                    break;
                default:
                    selectedCategory = "";
                    break;
            }
        }
    };

    /**
     *  신규 객실 등록
     */
    private void saveRoomInfo() {

        // Opens the loading dialog and leaves it open on success, because saveRoomPriceInfo
        // continues the chain and dismisses it at the end.
        mLoading.show();
        String roomName = roomNameEditTextView.getText().toString();
        String areaSize = areaSizeEditTextView1.getText().toString();
        String areaSize2 = areaSizeEditTextView2.getText().toString();
        String baseHeadCount = baseHeadCountEditTextView.getText().toString();
        String maxHeadCount = maxHeadCountEditTextView.getText().toString();
        String option = optionEditTextView.getText().toString();

        // Prices are not part of this call. The fixed "0", "0", "Y" and two nulls fill the
        // remaining parameters as given.
        Call<JsonObject> call = service.doSaveRoomInfo(token, pensionID, roomName, areaSize, areaSize2, baseHeadCount, maxHeadCount, "0", "0", option, "Y", null, null);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject result = response.body();

                if(result != null) {

                    if (result.has("Code")) {

                        boolean isSuccess = result.get("Code").getAsString().equals("Y");

                        if (isSuccess) {

                            // On success "Data" holds the new room's ID. The price request needs
                            // that ID, so prices can only be saved after this call returns.
                            String roomID = result.get("Data").getAsString();

                            // 객실 기준가 등록
                            saveRoomPriceInfo(service, roomID);
                        } else {

                            // On failure the chain stops here, so no price request is sent for a
                            // room that was not created.
                            if(mLoading.isShowing()) mLoading.dismiss();
                            Toast.makeText(WritingContentActivity.this, result.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                }
                if(mLoading.isShowing()) mLoading.dismiss();
                Toast.makeText(WritingContentActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if(mLoading.isShowing()) mLoading.dismiss();
                Log.e("doSaveRoomInfo : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     *  기존 Room 수정
     */
    private void updateRoomInfo(String roomID) {

        // Sends the same fields as saveRoomInfo, identified by roomInfo.roomID. The roomID
        // parameter, passed from that same field by the save listener, is what the price request
        // uses.
        Log.e("updateRoomInfo : ", "진입");
        mLoading.show();
        String roomName = roomNameEditTextView.getText().toString();
        String areaSize = areaSizeEditTextView1.getText().toString();
        String areaSize2 = areaSizeEditTextView2.getText().toString();
        String baseHeadCount = baseHeadCountEditTextView.getText().toString();
        String maxHeadCount = maxHeadCountEditTextView.getText().toString();
        String option = optionEditTextView.getText().toString();

        Call<JsonObject> call = service.doUpdateRoomInfo(token, pensionID, roomInfo.roomID, roomName, areaSize, areaSize2, baseHeadCount, maxHeadCount, "0", "0", option, "Y", null, null);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject result = response.body();

                if(result != null) {

                    if (result.has("Code")) {

                        // A "Y" code, or a failure whose message is exactly the server's
                        // no-changes text, both continue to the price update, so an edit that
                        // changes only prices still saves. Any other failure stops the chain and
                        // shows the server message.
                        boolean isSuccess = result.get("Code").getAsString().equals("Y");

                        if (isSuccess) {

                            // 객실 기준가 업데이트
                            saveRoomPriceInfo(service, roomID);

                        } else {

                            // Update된 내용이 존재하지 않아도 기준가는 업데이트한다.
                            if(result.get("Msg").getAsString().equals("수정된 내용이 없습니다.")) {

                                // 객실 기준가 업데이트
                                saveRoomPriceInfo(service, roomID);
                            } else {

                                if(mLoading.isShowing()) mLoading.dismiss();
                                Toast.makeText(WritingContentActivity.this, result.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
                            }
                        }
                        return;
                    }
                }
                // Reached only when the body or its Code is missing.
                if(mLoading.isShowing()) mLoading.dismiss();
                Toast.makeText(WritingContentActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if(mLoading.isShowing()) mLoading.dismiss();
                Log.e("doUpdateRoomInfo : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     *  객실 기준가 정보 등록
     */
    private void saveRoomPriceInfo(APIInterface service, String roomID) {

        // Strips grouping commas from the three base prices. Room mode's validation has already
        // rejected empty values.
        String basePrice = expenseInputEditTextView1.getText().toString().replaceAll(",","");
        String baseFridayPrice = expenseInputEditTextView2.getText().toString().replaceAll(",","");
        String baseWeekendHolidayPrice = expenseInputEditTextView3.getText().toString().replaceAll(",","");

        // The three base prices are sent with every other price parameter fixed at "0".
        Call<JsonObject> call = service.doSaveRoomPrice(token, pensionID, roomID, basePrice, baseFridayPrice, baseWeekendHolidayPrice, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject result = response.body();

                if(result != null) {

                    if (result.has("Code")) {

                        // This method ends both the create chain and the update chain. It owns the
                        // final dismissal of the loading dialog that the first request opened.
                        boolean isSuccess = result.get("Code").getAsString().equals("Y");

                        if (isSuccess) {

                            if(mLoading.isShowing()) mLoading.dismiss();

                            // The wording is chosen from detailType, since the same method
                            // finishes both the create and update flows.
                            String message = detailType.equals("update") ? "객실 정보 수정이 완료되었습니다." : "객실 정보 저장이 완료되었습니다.";

                            new SweetAlertDialog(WritingContentActivity.this, 2, null, null)
                                    .setTitleText("저장 완료")
                                    .setContentText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            sDialog.dismiss();

                                            // Confirming closes the screen with RESULT_OK. A
                                            // result intent carrying FROM_PREDICT is built only
                                            // when that flag is true.
                                            if(isFromPredict){

                                                Intent mIntent = new Intent();
                                                mIntent.putExtra("FROM_PREDICT", isFromPredict);
                                                setResult(Activity.RESULT_OK, mIntent);
                                                finish();
                                            } else {

                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        }
                                    }).show();
                        } else {

                            // A price failure after a successful room request leaves the room
                            // record saved; only the server message is shown.
                            if(mLoading.isShowing()) mLoading.dismiss();
                            Toast.makeText(WritingContentActivity.this, result.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                }
                if(mLoading.isShowing()) mLoading.dismiss();
                Toast.makeText(WritingContentActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
            }

            // As with the other requests, a transport failure only logs and dismisses the dialog.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if(mLoading.isShowing()) mLoading.dismiss();
                Log.e("doSaveRoomPrice : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Builds today's text as year.month.day plus a weekday suffix such as "(월)", with no zero
     * padding. The same text goes to both the check-in and check-out displays.
     */
    private void initializeDatePicker() {

        final Calendar calendar = Calendar.getInstance(Locale.KOREA);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so January reads 0 and is shown as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String text = null;

        // All seven DAY_OF_WEEK values have a case, so text is always set before it is appended.
        switch (dayOfWeek){
            case Calendar.SUNDAY:

                text = "(일)";

                break;
            case Calendar.MONDAY:

                text = "(월)";

                break;
            case Calendar.TUESDAY:

                text = "(화)";

                break;
            case Calendar.WEDNESDAY:

                text = "(수)";

                break;
            case Calendar.THURSDAY:

                text = "(목)";

                break;
            case Calendar.FRIDAY:

                text = "(금)";

                break;
            case Calendar.SATURDAY:

                text = "(토)";

                break;
        }

        // The three-character suffix appended here is exactly what saveExpenditure cuts off before
        // sending.
        String todayString = String.valueOf(year) + "." + String.valueOf(month) + "." + String.valueOf(day) + text;
        selectedCheckInDateTextView.setText(todayString);
        selectedCheckOutDateTextView.setText(todayString);
    }

    /**
     * Shows the current time for both the check-in and check-out time displays.
     */
    private void initializeTimePicker() {

        final Calendar calendar = Calendar.getInstance(Locale.KOREA);
        Date today = calendar.getTime();
        // No locale is passed, so the day-period marker follows the device's default locale, while
        // HH keeps a 24-hour clock. saveExpenditure removes the first three characters of this
        // text.
        SimpleDateFormat formatter = new SimpleDateFormat("a HH:mm");
        String formattedTime = formatter.format(today);
        Log.e("TIME : ", formattedTime + " ");
        selectedCheckInTimeTextView.setText(formattedTime);
        selectedCheckOutTimeTextView.setText(formattedTime);
    }
}
