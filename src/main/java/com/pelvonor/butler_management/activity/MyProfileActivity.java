/*
 * Loads and shows the signed-in owner's profile: account name and phone plus business name,
 * address and number. A loading dialog appears first, then getUserInfoAndInit sends an ACCOUNT
 * request with the saved TOKEN. Only after that answers with Code "Y" does it send a META request,
 * and the text views are filled only when both calls succeed. Every failure or non-"Y" branch logs
 * and dismisses the dialog, leaving the views as laid out. The back button returns RESULT_OK with
 * an empty intent.
 */
package com.pelvonor.butler_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileActivity extends AppCompatActivity {
    /**
     * Filled by the two request callbacks; userName and phoneNum from the ACCOUNT call are kept
     * here until the META call returns.
     */
    String token, userName, pensionName, pensionAddress, phoneNum, comNum;
    SharedPreferenceHelper spHelper;
    APIInterface service;
    MaterialRippleLayout editProfileImageButton;
    ImageView moveToBackButton;
    TextView buildingNameTextView, memberNameTextView, addressTextView, phoneNumTextView, comNumTextView, buildingNameTextView2;
    LoadingDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        initComponent();
    }

    private void initComponent() {
        // Shown before any request and dismissed on each end branch of both callbacks.
        mLoading = new LoadingDialog(this);
        mLoading.show();

        moveToBackButton            = findViewById(R.id.move_to_back_button);
        editProfileImageButton      = findViewById(R.id.edit_profile_image_button);
        buildingNameTextView        = findViewById(R.id.building_name_text_view);
        memberNameTextView          = findViewById(R.id.member_name_text_view);
        addressTextView             = findViewById(R.id.address_text_view);
        phoneNumTextView            = findViewById(R.id.phone_num_text_view);
        comNumTextView              = findViewById(R.id.com_num_text_view);
        buildingNameTextView2       = findViewById(R.id.building_name_text_view_2);

        // The request is asynchronous, so the listeners below are attached before any response can
        // arrive.
        getUserInfoAndInit();

        editProfileImageButton.setOnClickListener(v -> {
            // Todo : Gallery Load, Set Image
        });

        moveToBackButton.setOnClickListener(v -> {
            Intent intent = new Intent();

            // The caller gets RESULT_OK with an intent carrying no extras.
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void getUserInfoAndInit() {
        // The Retrofit service is built from the domain held in the HTTP_API_DOMAIN string
        // resource.
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        spHelper = new SharedPreferenceHelper();
        // If no token is saved this is empty, and the request is still sent with it.
        token =  spHelper.getSharedPreferenceString(this, "TOKEN", "");
        String type = "ACCOUNT";

        // Retrofit delivers these callbacks on the Android main thread, which lets the views be
        // updated directly inside them.
        service.doGetBusinessInfoJson(token, type, null).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                JsonObject data;

                // A null body, as Retrofit gives for non-success HTTP codes, or a missing Code
                // field ends here with only the dialog dismissed.
                if ( result != null && result.has("Code") ) {
                    if ( result.get("Code").getAsString().equals("Y") ) {
                        // Assumes Data holds a JSON object whenever Code is "Y".
                        data = result.get("Data").getAsJsonObject();
                        userName = Tools.getStringData(data, "aot_username", "");
                        phoneNum = Tools.getStringData(data, "aot_phone", "");

                        // Nested inside the first callback so META is requested only after ACCOUNT
                        // succeeded, and userName and phoneNum are already set.
                        service.doGetBusinessInfoJson(token, "META", null).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                JsonObject result = response.body();
                                JsonObject data;

                                if ( result != null && result.has("Code") ) {
                                    if ( result.get("Code").getAsString().equals("Y") ) {
                                        data = result.get("Data").getAsJsonObject();
                                        // Joined with one space: "Main St" and "101" give "Main St
                                        // 101", and two empty parts give a single space.
                                        pensionAddress = Tools.getStringData(data, "com_address1", "") + " " +
                                                         Tools.getStringData(data, "com_address2", "");
                                        pensionName = Tools.getStringData(data, "com_name", "");
                                        comNum = Tools.getStringData(data, "com_number", "");

                                        buildingNameTextView.setText(pensionName);
                                        memberNameTextView.setText(userName);
                                        addressTextView.setText(pensionAddress);
                                        phoneNumTextView.setText(phoneNum);
                                        comNumTextView.setText(comNum);
                                        buildingNameTextView2.setText(pensionName);

                                        // The isShowing check makes dismiss a no-op when the
                                        // dialog is already gone.
                                        if ( mLoading.isShowing() ) mLoading.dismiss();
                                    } else {
                                        Log.e("result : ", "응답 오류 발생");

                                        if ( mLoading.isShowing() ) mLoading.dismiss();
                                    }
                                } else if ( mLoading.isShowing() ) mLoading.dismiss();
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Reached on network or parsing failure; the views keep their
                                // layout text.
                                if ( mLoading.isShowing() ) mLoading.dismiss();

                                Log.e("doGetMetaInfo : ", "Failed, " + t.getMessage());
                            }
                        });
                    } else {
                        Log.e("result : ", "응답 오류 발생");

                        if ( mLoading.isShowing() ) mLoading.dismiss();
                    }
                } else if ( mLoading.isShowing() ) mLoading.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if ( mLoading.isShowing() ) mLoading.dismiss();
                Log.e("doGetAccountInfo : ", "Failed, " + t.getMessage());
            }
        });
    }
}
