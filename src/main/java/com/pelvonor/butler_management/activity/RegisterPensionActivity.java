/*
 * Shows a form for registering a new pension or editing an existing one: a name, an optional key,
 * a three-level region choice (do, si, dong) and a detail address. On creation it asks the server
 * for the member's pension list. An empty list forces "new" mode; otherwise the mode and the
 * existing Pension come from the intent extras, and only then does initComponent build the views.
 * The region spinners are chained through loadAreaCode, whose code's digit count picks which
 * level's parallel code/name lists and spinner it refills. Saving geocodes the do+si text, then
 * sends everything to the save or update endpoint, while the mode, pensionAreaCode and the area
 * lists are shared fields read by the asynchronous callbacks.
 */
package com.pelvonor.butler_management.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.mikephil.charting.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.AreaCodeForm;
import com.pelvonor.butler_management.model.Pension;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;
import com.pelvonor.butler_management.widget.nicespinner.NiceSpinner;
import com.pelvonor.butler_management.widget.nicespinner.OnSpinnerItemSelectedListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * None of the view fields below are set until initComponent runs, and that happens inside the
 * pensionCheck network callback, not in onCreate.
 */
public class RegisterPensionActivity extends AppCompatActivity {

    CoordinatorLayout container;
    ImageView moveToBackButton;
    /**
     * etPensionId feeds pensionKey, which is sent as typed and is not among the required fields
     * checked before saving.
     */
    TextInputEditText etPensionName, etAddress, etAddressDetail, etPensionId;
    Button laterBtn, saveBtn;
    NiceSpinner doSpinner, siSpinner, dongSpinner;

    SharedPreferenceHelper spHelper;
    LoadingDialog mLoading;
    APIInterface service;

    /**
     * One shared single-item placeholder list, attached to the si and dong spinners whenever a
     * higher level changes so they show only the placeholder until their own load finishes.
     */
    List<String> defaultSet = new LinkedList<>(Arrays.asList("지역선택"));
    /**
     * Each code list runs parallel to the name list of the same level: index k of the name list
     * shown in a spinner has its code at index k of the code list, and index 0 is always the
     * placeholder with code 0.
     */
    ArrayList<Integer> doAreaCodeArray, siAreaCodeArray, dongAreaCodeArray;
    ArrayList<String> doAreaNameArray,siAreaNameArray, dongAreaNameArray;

    /**
     * The dong-level code sent to the server; 0 means no dong is currently chosen, and any do or
     * si selection resets it to 0.
     */
    int pensionAreaCode;
    /**
     * type is "new" or "update" once pensionCheck has run; it is null before that.
     */
    String memId, token, type, pensionId, detailAddrName, aotId;
    /**
     * areaCodeSeparated is the stored address split on every space and is used only to preselect
     * spinner items by name; addrSeparated is the same address split into at most four parts to
     * recover the detail text.
     */
    String[] areaCodeSeparated, addrSeparated;
    /**
     * tempAddr1 to tempAddr3 are the texts of the selected do, si and dong items, joined with
     * spaces into the address that is geocoded and saved.
     */
    String tempAddr1, tempAddr2, tempAddr3, pensionName, pensionAddrDetail, pensionKey, penGeoX, penGeoY;
    String doName, siName, dongName;
    Pension pension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pension);

        // Both are reset so that initComponent and the listeners start from "no mode" and "no dong
        // chosen" until pensionCheck sets them.
        type = null;
        pensionAreaCode = 0;

        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");
        // The form can't be built yet because the mode depends on the server's answer, so
        // pensionCheck calls initComponent from its callback.
        pensionCheck();
    }

    private void initComponent() {
        mLoading = new LoadingDialog(this);

        doAreaCodeArray = new ArrayList<>();
        doAreaNameArray = new ArrayList<>();
        siAreaCodeArray = new ArrayList<>();
        siAreaNameArray = new ArrayList<>();
        dongAreaCodeArray = new ArrayList<>();
        dongAreaNameArray = new ArrayList<>();

        if (type.equals("update")) {
            // Seeds the code with the stored area so an unchanged update resends it; the
            // dong-level load callback may later overwrite it with the code of the matching dong
            // name.
            pensionAreaCode = Integer.parseInt(pension.penArea);

            // The stored address is split on single spaces as "do si dong detail", which is the
            // format save and update write. The detail is everything after the dong, spaces
            // included.
            addrSeparated = pension.penAddr.split(" ", 4);
            if (addrSeparated[0] != null) {
                doName = addrSeparated[0];
            }
            if (addrSeparated[1] != null) {
                siName = addrSeparated[1];
            }
            if (addrSeparated[2] != null) {
                dongName = addrSeparated[2];
            }
            if (addrSeparated[3] != null) {
                detailAddrName = addrSeparated[3];
            }
        }

        container = findViewById(R.id.container);
        moveToBackButton = findViewById(R.id.move_to_back_button);

        etPensionName = findViewById(R.id.et_pension_name);
        etAddress = findViewById(R.id.et_address);
        etAddressDetail = findViewById(R.id.et_address_detail);
        etPensionId = findViewById(R.id.et_pension_id);

        saveBtn = findViewById(R.id.save_button);

        doSpinner = findViewById(R.id.do_spinner);
        siSpinner = findViewById(R.id.si_spinner);
        dongSpinner = findViewById(R.id.dong_spinner);

        // In new mode the back button is hidden and onBackPressed ignores the back key, so the
        // screen can't be left this way before saving.
        if (type.equals("new")) {
            moveToBackButton.setVisibility(View.GONE);
        }

        // Spinners get their listener and placeholder item before any load, so the load callbacks
        // always have something to replace.
        initSpinners();

        if (type.equals("update")) {
            etPensionName.setText(pension.penName);
            etPensionId.setText(pension.penKey);

            if (detailAddrName != null) {
                etAddressDetail.setText(detailAddrName);
            }

            // The si level is loaded with the first two characters of the stored area and the dong
            // level with the first five; for example a penArea of "4113510300" gives "41" and
            // "41135".
            String siCode = pension.penArea.substring(0, 2);
            String dongCode = pension.penArea.substring(0, 5);

            // Parses to 0, a one-digit code, so loadAreaCode fills the do level.
            loadAreaCode(Integer.parseInt("0"));
            // The three loads are started 0, 200 and 400 ms apart so that their callbacks normally
            // arrive top level first; each refill resets the lower spinners to the placeholder, so
            // a later-arriving higher level would clear a lower one already filled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAreaCode(Integer.parseInt(siCode));
                }
            }, 200);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAreaCode(Integer.parseInt(dongCode));
                    // The 400 ms step also hides the loading dialog, which each loadAreaCode call
                    // showed.
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                }
            }, 400);
        } else {
            // In new mode only the top level is loaded; lower levels load as the user picks items.
            loadAreaCode(0);
        }

        // Tapping the empty background hides the soft keyboard.
        container.setOnClickListener(v -> Tools.hideKeyboard(RegisterPensionActivity.this));

        // Both modes need a name, a detail address and a non-placeholder item in each of the three
        // spinners; the key field is not checked.
        saveBtn.setOnClickListener(v -> {
            if (type.equals("new")) {
                if (!etPensionName.getText().toString().equals("") && !doSpinner.getText().equals("지역선택") && !siSpinner.getText().equals("지역선택") &&
                        !dongSpinner.getText().equals("지역선택") && !etAddressDetail.getText().toString().equals("")) {
                    savePensionInfo();
                } else {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Toast.makeText(RegisterPensionActivity.this, "모든 항목을 입력해주세요.", Toast.LENGTH_LONG).show();
                }
            } else {
                if (!etPensionName.getText().toString().equals("") && !doSpinner.getText().equals("지역선택") && !siSpinner.getText().equals("지역선택") &&
                        !dongSpinner.getText().equals("지역선택") && !etAddressDetail.getText().toString().equals("")) {
                    updatePensionInfo();
                } else {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Toast.makeText(RegisterPensionActivity.this, "모든 항목을 입력해주세요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        moveToBackButton.setOnClickListener(v -> finish());
    }

    /**
     * Gives each of the three spinners the same styling and listener and starts each with only the
     * placeholder item.
     */
    private void initSpinners() {
        Log.e("initSpinners() : ", "진입");
        // spinner
        ArrayList<NiceSpinner> spinners = new ArrayList<>();
        spinners.add(doSpinner);
        spinners.add(siSpinner);
        spinners.add(dongSpinner);
        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setTextSize(10);
            // Caps the drop-down height at 110 dp converted to pixels for the current screen
            // density.
            spinners.get(i).setMaxHeight((int) Utils.convertDpToPixel(110));
            spinners.get(i).setBackground(null);
            spinners.get(i).setOnSpinnerItemSelectedListener(spinnerListener);

            // A fresh list per spinner, shadowing the shared field, so the spinners start out not
            // sharing one list object.
            List<String> defaultSet = new LinkedList<>(Arrays.asList("지역선택"));
            spinners.get(i).attachDataSource(defaultSet);
        }
    }

    /**
     * Drives the region cascade: choosing a do or si item clears the levels below it and loads
     * that item's children, while choosing a dong item only records its code.
     */
    private OnSpinnerItemSelectedListener spinnerListener = new OnSpinnerItemSelectedListener() {
        @Override
        public void onItemSelected(NiceSpinner nSpinner, View view, int i, long l) {

            String spId = "";
            switch (nSpinner.getId()) {
                case R.id.do_spinner :
                    spId = "do_spinner";
                    siSpinner.attachDataSource(defaultSet);
                    dongSpinner.attachDataSource(defaultSet);
                    pensionAreaCode = 0;
                    // The spinner position indexes straight into the code list; picking the
                    // placeholder at position 0 gives code 0, which reloads the do level.
                    loadAreaCode(doAreaCodeArray.get(i));
                    break;
                case R.id.si_spinner :
                    spId = "si_spinner";
                    dongSpinner.attachDataSource(defaultSet);
                    // Cleared so that a dong chosen under the old si can't be saved with the new
                    // one.
                    pensionAreaCode = 0;
                    loadAreaCode(siAreaCodeArray.get(i));
                    break;
                case R.id.dong_spinner :
                    spId = "dong_spinner";
                    // Picking the dong placeholder sets this back to 0, which the submit check
                    // catches through the spinner text.
                    pensionAreaCode = dongAreaCodeArray.get(i);
                    break;
            }
            // After any user pick, later loads stop trying to preselect items from the stored
            // address.
            areaCodeSeparated = null;
            Log.e("바뀐 스피너 : " , spId + " ");
            Log.e("pensionAreaCode : ", pensionAreaCode + " ");
        }
    };

    /**
     * Fetches the child areas of areaCode and refills one level, chosen by the number of decimal
     * digits in the code: one digit (0) fills do, two digits fill si, five digits fill dong, and
     * other lengths refill nothing. Because the code is an int, it must have no leading zero for
     * its digit count to match its level.
     */
    private void loadAreaCode(int areaCode) {
        // Shown here and hidden in both callbacks, so each load in flight shows the dialog.
        mLoading.show();

        try {
            // A new service is built on every call and stored in the shared field that save and
            // update also replace.
            service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        }

        Log.e("조회한 areaCode : ", areaCode + " ");

        service.doGetAreaCode(areaCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();

                if (result != null && result.has("Code") && result.get("Code").getAsString().equals("Y")) {
                    JsonArray arr = result.get("Data").getAsJsonArray();
                    int count = arr.size();

                    // The level's lists are reset only after a successful answer, so a failed load
                    // leaves the previous items in place.
                    switch (String.valueOf(areaCode).length()) {
                        case 1:
                            // 첫 클리어
                            doAreaCodeArray.clear();
                            doAreaNameArray.clear();
                            // Re-adds the placeholder at index 0 with code 0, keeping positions
                            // aligned with the spinner, which shows the placeholder first.
                            doAreaCodeArray.add(0); doAreaNameArray.add("지역선택");
                            break;
                        case 2:
                            // 첫 클리어
                            siAreaCodeArray.clear();
                            siAreaNameArray.clear();
                            siAreaCodeArray.add(0); siAreaNameArray.add("지역선택");
                            break;
                        case 5:
                            // 첫 클리어
                            dongAreaCodeArray.clear();
                            dongAreaNameArray.clear();
                            dongAreaCodeArray.add(0); dongAreaNameArray.add("지역선택");
                            break;
                    }
                    // With no rows, the lists hold only the placeholder and the spinner keeps
                    // whatever it showed before.
                    if (count > 0) {
                        for (int i=0; i < count; i++) {
                            JsonObject obj = arr.get(i).getAsJsonObject();
                            AreaCodeForm ac = new AreaCodeForm();
                            // Missing fields fall back to -1 for the code and an empty string for
                            // the name, as passed to Tools.
                            ac.areaCode = Tools.getIntData(obj, "ac_code", -1);
                            ac.areaName = Tools.getStringData(obj, "ac_name", "");

                            int rawLength = String.valueOf(areaCode).length();
                            switch (rawLength) {
                                case 1 :
                                    doAreaCodeArray.add(ac.areaCode);
                                    doAreaNameArray.add(ac.areaName);
                                    break;
                                case 2 :
                                    siAreaCodeArray.add(ac.areaCode);
                                    siAreaNameArray.add(ac.areaName);
                                    break;
                                case 5 :
                                    dongAreaCodeArray.add(ac.areaCode);
                                    dongAreaNameArray.add(ac.areaName);
                                    break;
                            }
                        }

                        switch (String.valueOf(areaCode).length()) {
                            case 1 :
                                // The spinner gets a copy, so the next clear() of the field list
                                // does not empty the list the spinner was given.
                                List<String> doList = new LinkedList<>(doAreaNameArray);
                                doSpinner.attachDataSource(doList);
                                // In update mode, the item whose name equals the first word of the
                                // stored address is preselected.
                                if (type.equals("update")) {
                                    if (areaCodeSeparated != null) {
                                        Log.e("선택된 도 스피너 인덱스 : ", doAreaNameArray.indexOf(areaCodeSeparated[0]) + " ");
                                        doSpinner.setSelectedIndex(doAreaNameArray.indexOf(areaCodeSeparated[0]));
                                    }
                                }
                                // A fresh do list always resets the lower levels, which then wait
                                // for their own loads.
                                siSpinner.attachDataSource(defaultSet);
                                dongSpinner.attachDataSource(defaultSet);
                                break;
                            case 2 :
                                List<String> siList = new LinkedList<>(siAreaNameArray);
                                siSpinner.attachDataSource(siList);
                                if (type.equals("update")) {
                                    if (areaCodeSeparated != null) {
                                        Log.e("선택된 시 스피너 인덱스 : ", siAreaNameArray.indexOf(areaCodeSeparated[1]) + " ");
                                        // The si and dong levels are preselected only when the
                                        // stored name is actually present in the loaded list.
                                        if (siAreaNameArray.contains(areaCodeSeparated[1])) {
                                            siSpinner.setSelectedIndex(siAreaNameArray.indexOf(areaCodeSeparated[1]));
                                        }
                                    }
                                }
                                dongSpinner.attachDataSource(defaultSet);
                                break;
                            case 5 :
                                List<String> dongList = new LinkedList<>(dongAreaNameArray);
                                dongSpinner.attachDataSource(dongList);
                                if (type.equals("update")) {
                                    if (areaCodeSeparated != null) {
                                        Log.e("선택된 동 스피너 인덱스 : ", dongAreaNameArray.indexOf(areaCodeSeparated[2]) + " ");
                                        if (dongAreaNameArray.indexOf(areaCodeSeparated[2]) != -1) {
                                            Log.e("선택된 동 스피너 코드 : ", dongAreaCodeArray.get(dongAreaNameArray.indexOf(areaCodeSeparated[2])) + " ");

                                            if (dongAreaNameArray.contains(areaCodeSeparated[2])) {
                                                // 해당 동 이름과 일치하는 스피너 아이템 인덱스 찾아서 그걸 선택아이템으로
                                                dongSpinner.setSelectedIndex(dongAreaNameArray.indexOf(areaCodeSeparated[2]));
                                                // In update mode the matching dong's code becomes
                                                // the code to save, so a stored address whose dong
                                                // name no longer matches keeps the code parsed from
                                                // penArea.
                                                pensionAreaCode = dongAreaCodeArray.get(dongAreaNameArray.indexOf(areaCodeSeparated[2]));
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }

                }
                // Runs for every response, including ones whose Code is not "Y" or whose body is
                // null.
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("LoadAreaCode : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Geocodes the chosen region, then saves the pension with those coordinates; the save request
     * is sent only when the geocoder returns at least one address.
     */
    private void savePensionInfo() {

        mLoading.show();
        tempAddr1 = doSpinner.getSelectedItem().toString();
        tempAddr2 = siSpinner.getSelectedItem().toString();
        tempAddr3 = dongSpinner.getSelectedItem().toString();

        pensionName = etPensionName.getText().toString();
        pensionAddrDetail = etAddressDetail.getText().toString();
        pensionKey = etPensionId.getText().toString();

        // The click handler already checked the same fields, so this repeats the empty-text check
        // on the spinner texts before any request is made.
        if (!tempAddr1.equals("") && !tempAddr2.equals("") && !tempAddr3.equals("") && !pensionName.equals("") && !pensionAddrDetail.equals("")) {
            service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
            // Coordinates come from a second client pointed at the geocode domain, while the save
            // uses the app's own API domain.
            APIInterface apii = APIClient.getClient(getString(R.string.GEOCODE_API_DOMAIN)).create(APIInterface.class);

           String penAddr = tempAddr1 + " " + tempAddr2 + " " + tempAddr3;
           // Only do and si are geocoded, so the saved coordinates are those of the si-level
           // address, not of the dong or the detail address.
           String getCoordAddr = tempAddr1 + " " + tempAddr2;

            apii.doGetCoordinate(getCoordAddr).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject result = response.body();
                    if (result != null && result.get("addresses").getAsJsonArray().size() > 0) {
                        // penGeoX holds the geocoder's y value and penGeoY its x value
                        penGeoY = result.get("addresses").getAsJsonArray().get(0).getAsJsonObject().get("x").getAsString();
                        penGeoX = result.get("addresses").getAsJsonArray().get(0).getAsJsonObject().get("y").getAsString();

                        // The saved address is "do si dong detail" with single spaces, the form
                        // initComponent splits when editing; the area code is sent as its decimal
                        // string, 0 if no dong code was set.
                        service.doSaveMyPensionInfo(token, "Y", pensionName, String.valueOf(pensionAreaCode),  penAddr + " " + pensionAddrDetail,
                                penGeoX, penGeoY, pensionKey).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                JsonObject result = response.body();

                                if (result != null && result.has("Code") && result.get("Code").getAsString().equals("Y")) {
                                    // The server's Data value becomes the PENSION_ID that
                                    // updatePensionInfo later reads.
                                    String savedPensionId = result.get("Data").getAsString();
                                    spHelper.setSharedPreferenceString(RegisterPensionActivity.this, "PENSION_ID", savedPensionId);

                                    if (mLoading.isShowing()) {
                                        mLoading.dismiss();
                                    }
                                    // Returns RESULT_OK to the caller only after a successful
                                    // save.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    if (mLoading.isShowing()) {
                                        mLoading.dismiss();
                                    }
                                    Toast.makeText(RegisterPensionActivity.this, "펜션 정보 저장에 실패했습니다.", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                                Toast.makeText(RegisterPensionActivity.this, "펜션 정보 저장에 실패했습니다.", Toast.LENGTH_LONG).show();
                                Log.e("doSaveMyPensionInfo : ", "Failed, " + t.getMessage());
                            }
                        });
                    } else {
                        if (mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                        // An empty address list from the geocoder stops the save and tells the
                        // user the address is not precise.
                        Toast.makeText(RegisterPensionActivity.this, "주소가 정확하지 않습니다.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Log.e("doGetCoordinate : ", "Failed, " + t.getMessage());
                }
            });
        }
    }

    /**
     * Same geocode-then-send flow as savePensionInfo, but it targets the pension whose id is
     * stored in preferences and shows the server's own message when the update is rejected.
     */
    private void updatePensionInfo() {
        Log.e("PENSION_AREA_CODE : ", pensionAreaCode + " ");

        mLoading.show();
        // Read from preferences, not from the Pension passed in the intent, so it must already
        // hold the id written by an earlier save or update.
        pensionId = spHelper.getSharedPreferenceString(this, "PENSION_ID", "");

        tempAddr1 = doSpinner.getSelectedItem().toString();
        tempAddr2 = siSpinner.getSelectedItem().toString();
        tempAddr3 = dongSpinner.getSelectedItem().toString();

        pensionName = etPensionName.getText().toString();
        pensionAddrDetail = etAddressDetail.getText().toString();
        pensionKey = etPensionId.getText().toString();

        String penAddr = tempAddr1 + " " + tempAddr2 + " " + tempAddr3;
        String getCoordAddr = tempAddr1 + " " + tempAddr2;

        if (!tempAddr1.equals("") && !tempAddr2.equals("") && !tempAddr3.equals("") && !pensionName.equals("") && !pensionAddrDetail.equals("")) {

            service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
            APIInterface apii = APIClient.getClient(getString(R.string.GEOCODE_API_DOMAIN)).create(APIInterface.class);

            apii.doGetCoordinate(getCoordAddr).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject result = response.body();
                    if (result != null && result.get("addresses").getAsJsonArray().size() > 0) {
                        // penGeoX holds the geocoder's y value and penGeoY its x value
                        penGeoY = result.get("addresses").getAsJsonArray().get(0).getAsJsonObject().get("x").getAsString();
                        penGeoX = result.get("addresses").getAsJsonArray().get(0).getAsJsonObject().get("y").getAsString();

                        service.doUpdateMyPensionInfo(token, pensionId, "Y", pensionName, String.valueOf(pensionAreaCode),  penAddr + " " + pensionAddrDetail,
                                penGeoX, penGeoY, pensionKey).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                JsonObject result = response.body();

                                // A body without Code only hides the dialog, with no message to
                                // the user.
                                if (result != null && result.has("Code")) {
                                    if (result.get("Code").getAsString().equals("Y")) {
                                        String savedPensionId = result.get("Data").getAsString();
                                        spHelper.setSharedPreferenceString(RegisterPensionActivity.this, "PENSION_ID", savedPensionId);

                                        if (mLoading.isShowing()) {
                                            mLoading.dismiss();
                                        }
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        if (mLoading.isShowing()) {
                                            mLoading.dismiss();
                                        }
                                        // On a rejected update the server's Msg text is shown as
                                        // is.
                                        String errMsg = result.get("Msg").getAsString();
                                        Toast.makeText(RegisterPensionActivity.this, errMsg, Toast.LENGTH_LONG).show();
                                    }
                                } else if (mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (mLoading != null && mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                                Log.e("doUpdateMyPensionInfo() : ", "Failed, " + t.getMessage());
                            }
                        });
                    } else {
                        if (mLoading != null && mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                        // Unlike the save path, an empty geocode result here is only logged, with
                        // no message to the user.
                        Log.e("getCoordinate : ", "response size is 0");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Log.e("update doGetCoordinate : ", "Failed, " + t.getMessage());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Also true while type is still null, so the back key works until pensionCheck has set new
        // mode.
        if (!"new".equals(type)) {
            super.onBackPressed();
        }
    }

    /**
     * Decides the mode from the member's existing pensions and then builds the form; until its
     * callback runs, the layout shows with no listeners.
     */
    private void pensionCheck() {

        // Re-reads the token onCreate already read, along with the member index sent with it.
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");
        aotId = spHelper.getSharedPreferenceString(this, "MEMBER_IDX", "");
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        service.doGetMyPensionList(token, aotId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();

                if (result != null && result.has("Code")) {
                    if (result.get("Code").getAsString().equals("Y")) {
                        Log.e("response : ", result.toString() + " ");

                        // With at least one pension, the mode and data come from the intent; the
                        // form is built only when the extras contain TYPE.
                        if (result.get("Data").getAsJsonArray().size() > 0) {

                            Bundle bundle = getIntent().getExtras();
                            if (bundle != null && bundle.containsKey("TYPE")) {
                                type = bundle.getString("TYPE");
                                if (type != null) {
                                    if (type.equals("update")) {
                                        pension = bundle.getParcelable("DATA");

                                        // Split on every space for name matching, so index 0 to 2
                                        // are the do, si and dong names used to preselect the
                                        // spinners.
                                        areaCodeSeparated = pension.penAddr.split(" ");

                                    }
                                }

                                // Runs after type and pension are set, because initComponent
                                // branches on both.
                                initComponent();

                            }
                        } else {
                            // A member with no pensions is always put in new mode, whatever the
                            // intent asked for.
                            type = "new";
                            initComponent();
                        }
                    } else {
                        // A Code other than "Y" closes the screen; a null body or a missing Code
                        // leaves it open but unbuilt.
                        Toast.makeText(RegisterPensionActivity.this, "잘못된 접근입니다.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The dialog may not exist yet, since it is created in initComponent, which has
                // not run on this path.
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }

                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // or the timeout message would never appear.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(RegisterPensionActivity.this, "요청시간을 초과했습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                    Log.e("Pension Check : ", "timeout, " + t.getLocalizedMessage());
                } else if (t instanceof IOException) {
                    Toast.makeText(RegisterPensionActivity.this, "응답이 없습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                    Log.e("Pension Check : ", "timeout, " + t.getLocalizedMessage());
                } else if (call.isCanceled()) {
                    System.out.println("Call was cancelled forcefully");
                } else {
                    Log.e("Pension Check : ", "failed, " + t.getLocalizedMessage());
                }
            }
        });
    }
}
