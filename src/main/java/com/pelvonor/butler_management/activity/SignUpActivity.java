/*
 * Business sign-up screen: it collects company and contact details, an address picked in
 * DaumWebViewActivity, an SMS code and one attachment, then registers a business account on the
 * server. Picker and address screens send their results back through onActivityResult. That method
 * fills the shared SignUpForm and photoPaths and sets isFileDataExists, which the confirm handler
 * checks. Confirming starts a chain of calls, each started from the success callback of the one
 * before: FCM token, multipart registration, account info, then company info, and finally a
 * success dialog that restarts the app at MainActivity. The loading dialog shown on confirm is
 * dismissed when a step reports failure or when the success dialog appears.
 */
package com.pelvonor.butler_management.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.MemberAccountData;
import com.pelvonor.butler_management.model.SignUpForm;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.FileUtils;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.widget.LoadingDialog;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;
import com.pelvonor.butler_management.widget.vincentfilepicker.activity.ImagePickActivity;
import com.pelvonor.butler_management.widget.vincentfilepicker.filter.entity.ImageFile;
import com.pelvonor.butler_management.widget.vincentfilepicker.filter.entity.NormalFile;

import droidninja.filepicker.views.SmoothCheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the form state in fields because the picker results and the Retrofit callbacks all arrive
 * on later callbacks of this same instance.
 */
public class SignUpActivity extends AppCompatActivity {

    RelativeLayout container;
    LinearLayoutCompat subContainerLayout;
    ImageView moveToBack;
    Button filePickButton, confirmButton, requestSmsCodeButton;
    SmoothCheckBox termsOfUseCheckbox;

    ImageView attachmentIconImage;
    ImageView deleteAttachmentImage;

    /**
     * Request code used by onPickFile; its result copies the chosen content into the app's data
     * directory before it is used as the upload file.
     */
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Request codes whose results carry ready-made path lists under "SELECTED_PHOTOS" and
     * "SELECTED_DOCS"; onActivityResult takes the first path as the upload file.
     */
    private static final int PICK_FROM_ALBUM_FIRST = 2;
    private static final int PICK_FILE = 3;

    RelativeLayout fileAttachmentLayout;
    TextView fileNameTextView;

    /**
     * Never assigned, so it stays 0; it is read only as the prefix of one log tag in the
     * company-info failure handler.
     */
    int TAG;
    /**
     * Behavior of the bottom_sheet view in the layout; showBottomSheetDialog collapses it before
     * opening the picker dialog.
     */
    BottomSheetBehavior mBehavior;
    /**
     * Shown when confirm is tapped and kept up through the whole chain of asynchronous calls.
     */
    LoadingDialog mLoading;
    private View bottom_sheet;

    SharedPreferenceHelper spHelper;

    //API Server 연결
    APIInterface service;
    /**
     * Created once in initComponent. The confirm handler fills the text fields, onActivityResult
     * sets the zip code and file path, and businessAccountRegister reads it all back.
     */
    SignUpForm resultForm;
    /**
     * Session token returned in "Data" by a successful registration; it is saved as TOKEN and
     * passed to both account lookups.
     */
    String token;

    /**
     * Set from the aotCompany flag in getUserInfoAccount: "business" for "Y", otherwise "manager".
     */
    String memberType;

    String[] perms = {
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.CAMERA"
    };

    String[] mimeTypes = {
            "application/vnd.google-apps.document",
            "application/pdf",
            "application/vnd.google-apps.form",
            "application/vnd.google-apps.presentation",
            "application/vnd.google-apps.spreadsheet",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/x-excel"
    };

    /**
     * Non-null only while the picker sheet is open; its dismiss listener clears it, so
     * onActivityResult dismisses a live dialog and never a stale one.
     */
    private BottomSheetDialog mBottomSheetDialog;

    private EditText companyNameEditText, addressEditText,
            addressDetailEditText, companyPhoneEditText,
            businessMemNameEditText, businessMemPhoneEditText,
            smsCodeEditText;

    int MAX_ATTACHMENT_COUNT = 1;
    /**
     * Empty until an address result containing a comma arrives; sent as com_zonecode, so it goes
     * out as "" when the address had no comma.
     */
    String zoneCode = "";

    /**
     * Request code for the DaumWebViewActivity address search started from the address field.
     */
    private static final int SEARCH_ADDRESS = 10000;

    /**
     * Filled by the FCM success listener and also saved under MY_FCM_TOKEN.
     */
    String fcmToken = null;

    /**
     * Paths of the chosen attachment. Most branches clear it before adding, so it normally holds
     * at most one entry, and its first entry mirrors the form's file path.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Must run after setContentView, because every view lookup in initComponent depends on the
        // inflated layout.
        initComponent();
    }

    private void initComponent() {
        // Pans the window so the focused field stays visible when the keyboard opens, instead of
        // resizing the long form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        spHelper = new SharedPreferenceHelper();
        mLoading = new LoadingDialog(SignUpActivity.this);

        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        // Shared client for authSms and getUserInfoAccount; the base URL comes from the
        // HTTP_API_DOMAIN string resource.
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        container = findViewById(R.id.container);
        subContainerLayout = findViewById(R.id.sub_container_layout);
        moveToBack = findViewById(R.id.move_to_back_button);
        filePickButton = findViewById(R.id.business_file_pick_btn);
        requestSmsCodeButton = findViewById(R.id.send_verification_code_button);

        companyNameEditText = findViewById(R.id.et_company_name);
        addressEditText = findViewById(R.id.et_address);

        addressDetailEditText = findViewById(R.id.et_address_detail);
        companyPhoneEditText = findViewById(R.id.et_company_phone);
        businessMemNameEditText = findViewById(R.id.et_business_mem_name);
        businessMemPhoneEditText = findViewById(R.id.et_business_mem_phone);
        smsCodeEditText = findViewById(R.id.et_sms_code);

        confirmButton = findViewById(R.id.confirm_button);

        fileAttachmentLayout = findViewById(R.id.file_attachment_layout);
        attachmentIconImage = findViewById(R.id.attachment_icon_image);
        deleteAttachmentImage = findViewById(R.id.delete_attachment_image);
        fileNameTextView = findViewById(R.id.file_name_text);

        termsOfUseCheckbox = findViewById(R.id.terms_of_use_checkbox);

        //폼(Usage)
        resultForm = new SignUpForm();


        // The address field is filled only from the search screen's result, handled under
        // SEARCH_ADDRESS in onActivityResult.
        if(addressEditText != null) {
            addressEditText.setOnClickListener(v -> {
                startActivityForResult(
                        new Intent(SignUpActivity.this, DaumWebViewActivity.class),
                        SEARCH_ADDRESS
                );
            });
        }


        // The attach button goes straight to the image picker (request code 256) rather than
        // through the bottom-sheet menu.
        filePickButton.setOnClickListener(v -> {
            onPickPhoto();
        });



        // Taps on the empty areas of the form close the soft keyboard.
        subContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.hideKeyboard(SignUpActivity.this);
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.hideKeyboard(SignUpActivity.this);
            }
        });

        moveToBack.setOnClickListener(v -> SignUpActivity.this.finish());


        // The phone number is normalized by Tools.phoneNumberFormConverter before it is sent, and
        // focus moves to the code field so the user can type the SMS code next.
        requestSmsCodeButton.setOnClickListener(v -> {
            if(!businessMemPhoneEditText.getText().toString().equals("")) {
                smsCodeEditText.requestFocus();
                authSms(Tools.phoneNumberFormConverter(businessMemPhoneEditText.getText().toString()));
            } else {
                businessMemPhoneEditText.requestFocus();
                Toast.makeText(SignUpActivity.this, "인증받으실 휴대폰 번호를 입력해주세요.", Toast.LENGTH_LONG).show();
            }
        });


        //버튼 클릭(가입요청 서버 연결)
        confirmButton.setOnClickListener(v -> {
            // Shown before validation, so the invalid-input branch below has to dismiss it again.
            mLoading.show();

            String companyName = companyNameEditText.getText().toString();
            String address = addressEditText.getText().toString();
            String addressDetail = addressDetailEditText.getText().toString();
            String companyPhone = companyPhoneEditText.getText().toString();
            String businessMemName = businessMemNameEditText.getText().toString();
            String businessMemPhone = businessMemPhoneEditText.getText().toString();
            String smsCode = smsCodeEditText.getText().toString();

            // Each of the seven text fields must be non-empty and an attachment must be selected.
            // The check is an exact comparison with "", so a field holding only spaces, such as "
            // ", counts as filled.
            if(!companyName.equals("") &&
                !address.equals("") &&
                !addressDetail.equals("") &&
                !companyPhone.equals("") &&
                !businessMemName.equals("") &&
                !businessMemPhone.equals("") &&
                !smsCode.equals("") &&
                    isFileDataExists) {

                //기초 데이터
                resultForm.setCompanyName(companyName);
                // zoneCode is whatever the last address result set, or "" if that result had no
                // comma.
                resultForm.setZoneCode(zoneCode);
                resultForm.setCompanyAdr1(address);
                resultForm.setCompanyAdr2(addressDetail);
                // Both phone numbers are stored in converted form, the same conversion authSms
                // receives, so the SMS request and the registration send matching numbers.
                String companyPhoneNum = Tools.phoneNumberFormConverter(companyPhone);
                resultForm.setCompanyPhoneNum(companyPhoneNum);
                resultForm.setName(businessMemName);
                String businessMemPhoneNum = Tools.phoneNumberFormConverter(businessMemPhone);
                resultForm.setPhoneNum(businessMemPhoneNum);
                resultForm.setSmsCode(smsCode);

                // Runs asynchronously; the loading dialog stays up until a later callback
                // dismisses it.
                getFcmTokenAndBusinessAccountRegister();
            } else {
                Toast.makeText(SignUpActivity.this,
                        "빠진 입력란이 있는지 다시 한번 확인해주세요.",
                        Toast.LENGTH_LONG).show();
                if(mLoading.isShowing())
                    mLoading.dismiss();
            }

        });

    }

    /**
     * Gate for the confirm check. Picker results set it true when they produce a path, and
     * cancels, empty results and the delete icon set it false; the file path in resultForm is not
     * cleared by those resets.
     */
    boolean isFileDataExists = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker opened from the bottom sheet returns here, so the sheet is closed once the user
        // is back on the form.
        if(mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }

        switch (requestCode) {
            case SEARCH_ADDRESS:
                if(resultCode == RESULT_OK){
                    // requireNonNull throws if the result Intent has no extras, so the search
                    // screen must always return a "data" extra with RESULT_OK.
                    String data1 =
                            Objects.requireNonNull(data.getExtras()).getString("data");
                    Log.e("zipcode : ", data1 + " ");

                    String result;

                    if (data1 != null) {
                        // With a comma, the first five characters become the zip code and the
                        // address starts at index 7. Example: "12345, Main Road 1" gives zoneCode
                        // "12345" and the address "Main Road 1", since index 5 is the comma and
                        // index 6 the space. Without a comma, the whole string is shown and
                        // zoneCode keeps its previous value.
                        if(data1.contains(",")) {
                            //텍스트 종류 옵션 추가할 때 유의해야함
                            zoneCode = data1.substring(0, 5);

                            result = data1.substring(7);
                            resultForm.setCompanyZipCode(zoneCode);
                        }  else {
                            result = data1;
                        }
                        addressEditText.setText(result);
                    }
                }
                break;
            // The content URI is copied into a private file and that copy is uploaded; the path
            // from FileUtils is only logged. The copy is named by the current millisecond count,
            // so the displayed name is a number.
            case FILE_SELECT_CODE:
                if(resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String uriPath = uri.getPath();

                    Log.e("FILE_SELECT_CODE", "uri.toString(): " + uri.toString());
                    Log.e("FILE_SELECT_CODE", "uri.getPath(): " + uriPath);
                    String fullFilePath = FileUtils.getPathFromUri(SignUpActivity.this, uri);

                    Log.e("FILE_SELECT_CODE", "fullFilePath: " + fullFilePath);

                    String tmpStr = createCopyAndReturnRealPath(this, uri);

                    resultForm.setCompanyFilePath(tmpStr);

                    // Clearing first makes the new copy replace any earlier attachment instead of
                    // adding to it.
                    photoPaths.clear();
                    photoPaths.add(tmpStr);

                    if(photoPaths.size() > 0) {
                        isFileDataExists = true;
                        fileAttachmentLayout.setVisibility(View.VISIBLE);

                        Glide.with(this).load(R.drawable.icon_file).into(attachmentIconImage);
                        //파일 객체를 찍어서 파일명을 찍는건데, 확장자가 붙지 않음 -> 방법을 찾아야함
                        File tmpFile = new File(tmpStr);

                        fileNameTextView.setText(tmpFile.getName());
                    } else {
                        isFileDataExists = false;

                        Toast.makeText(SignUpActivity.this,
                                "파일이 선택되지 않았습니다.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SignUpActivity.this, "파일이 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
                    isFileDataExists = false;
                    fileAttachmentLayout.setVisibility(View.GONE);
                    photoPaths.clear();
                }
                break;
            // photoPaths is appended to here without being cleared first, so the upload path is
            // whatever entry sits at index 0 afterwards.
            case PICK_FROM_ALBUM_FIRST:
                if(resultCode == RESULT_OK) {

                    // With a null Intent the result is ignored and the earlier attachment state is
                    // left unchanged.
                    if(data != null) {
                        photoPaths.addAll(Objects.requireNonNull(data.getStringArrayListExtra("SELECTED_PHOTOS")));

                        Log.e("Ninja File Picker : ", photoPaths.get(0) + "를 resultForm에 추가");
                        resultForm.setCompanyFilePath(photoPaths.get(0));
                        isFileDataExists = true;
                        fileAttachmentLayout.setVisibility(View.VISIBLE);
                        Glide.with(this).load(R.drawable.icon_photo).into(attachmentIconImage);
                        File tmpFile = new File(photoPaths.get(0));
                        fileNameTextView.setText(tmpFile.getName());
                    }

                } else {
                    Toast.makeText(SignUpActivity.this, "이미지가 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
                    isFileDataExists = false;
                    fileAttachmentLayout.setVisibility(View.GONE);
                }

                break;
            // Same handling as the album case, but with the "SELECTED_DOCS" list and the file
            // icon.
            case PICK_FILE:
                if(resultCode == RESULT_OK) {

                    if(data != null) {
                        photoPaths.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("SELECTED_DOCS")));
                        resultForm.setCompanyFilePath(photoPaths.get(0));
                        isFileDataExists = true;
                        fileAttachmentLayout.setVisibility(View.VISIBLE);
                        Glide.with(this).load(R.drawable.icon_file).into(attachmentIconImage);
                        File tmpFile = new File(photoPaths.get(0));
                        fileNameTextView.setText(tmpFile.getName());
                    }

                } else {
                    Toast.makeText(SignUpActivity.this, "파일이 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
                    isFileDataExists = false;
                    fileAttachmentLayout.setVisibility(View.GONE);
                }

                break;
            // result of ImagePickActivity
            case 256:
                if(resultCode == RESULT_OK) {
                    ArrayList<ImageFile> returnedFile = data.getParcelableArrayListExtra("ResultPickImage");
                    StringBuilder result = new StringBuilder();
                    for (ImageFile s : returnedFile) {
                        result.append(s.getPath());
                    }
                    resultForm.setCompanyFilePath(result.toString());
                    photoPaths.clear();
                    // An empty path is not added, so the size check below decides between showing
                    // the attachment and the toast.
                    if(!result.toString().equals(""))
                        photoPaths.add(result.toString());

                    if(photoPaths.size() > 0) {
                        isFileDataExists = true;
                        fileAttachmentLayout.setVisibility(View.VISIBLE);

                        Glide.with(this).load(R.drawable.icon_photo).into(attachmentIconImage);
                        File tmpFile = new File(result.toString());

                        fileNameTextView.setText(tmpFile.getName());
                    } else {
                        isFileDataExists = false;
                        Toast.makeText(SignUpActivity.this,
                                "이미지가 선택되지 않았습니다.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SignUpActivity.this, "이미지가 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
                    isFileDataExists = false;
                    photoPaths.clear();
                    fileAttachmentLayout.setVisibility(View.GONE);
                }
                break;
            // result of the document file picker
            case 1024:
                if(resultCode == RESULT_OK) {
                    ArrayList<NormalFile> returnedFile = data.getParcelableArrayListExtra("ResultPickFILE");
                    StringBuilder result = new StringBuilder();
                    for (NormalFile s : returnedFile) {
                        result.append(s.getPath());
                    }
                    resultForm.setCompanyFilePath(result.toString());
                    photoPaths.clear();
                    if(!result.toString().equals(""))
                        photoPaths.add(result.toString());

                    if(photoPaths.size() > 0) {
                        isFileDataExists = true;
                        fileAttachmentLayout.setVisibility(View.VISIBLE);

                        Glide.with(this).load(R.drawable.icon_file).into(attachmentIconImage);
                        File tmpFile = new File(result.toString());

                        fileNameTextView.setText(tmpFile.getName());
                    } else {
                        isFileDataExists = false;
                        Toast.makeText(SignUpActivity.this,
                                "파일이 선택되지 않았습니다.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SignUpActivity.this, "파일이 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
                    isFileDataExists = false;
                    fileAttachmentLayout.setVisibility(View.GONE);
                    photoPaths.clear();
                }
                break;
        }

        // The delete handler is attached only after a result that left the attachment row visible.
        // It clears the list and the flag, so confirm is blocked until a new file is picked, but
        // the old path stays in resultForm.
        if(fileAttachmentLayout.getVisibility() == View.VISIBLE) {
            deleteAttachmentImage.setOnClickListener(v -> {
                photoPaths.clear();
                isFileDataExists = false;
                fileAttachmentLayout.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Asks the server to send an SMS code to the given number. Only a reply whose Code is "N"
     * gives feedback, by showing its Msg; any other code is silent, and a network failure is only
     * logged.
     */
    private void authSms(String phoneNumber) {
        service.doAuthSms(phoneNumber).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // Reads Code without checking that the body and the key exist, unlike the
                    // registration callback below.
                    if (jsonObject.get("Code").getAsString().equals("N")) {
                        if(jsonObject.has("Msg") &&
                                (jsonObject.get("Msg") != null)) {
                            String resultMessage = jsonObject.get("Msg").getAsString();
                            Toast.makeText(SignUpActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(SignUpActivity.this, "요청이 올바르지 않습니다.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("authSms Request : ", "Failed, " + t.getMessage());
            }
        });
    }


    /**
     * Opens a modal sheet offering the album picker or the system file chooser. The persistent
     * sheet is collapsed first so the two sheets are not open at the same time.
     */
    private void showBottomSheetDialog() {
        if(mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_file_picker, null);

        view.findViewById(R.id.album_pick_layout).setOnClickListener(v -> onPickPhoto());

        view.findViewById(R.id.file_pick_layout).setOnClickListener(v -> onPickFile());


        mBottomSheetDialog = new BottomSheetDialog(SignUpActivity.this);
        mBottomSheetDialog.setContentView(view);
        // Translucent status flag on the dialog window; requireNonNull throws if the dialog has no
        // window.
        Objects.requireNonNull(mBottomSheetDialog.getWindow()).addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog.show();

        // Clearing the reference on dismiss lets onActivityResult tell whether a live sheet is
        // still open.
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);
    }

    /**
     * Opens the bundled image picker with the camera enabled, the folder list shown and at most
     * one selection; the result returns under request code 256.
     */
    private void onPickPhoto() {
        Intent intent = new Intent(SignUpActivity.this, ImagePickActivity.class);
        intent.putExtra("IsNeedCamera", true);
        intent.putExtra("MaxNumber", 1);
        intent.putExtra("isNeedFolderList", true);
        startActivityForResult(intent, 256);
    }

    /**
     * Accepts any MIME type but only openable content, so contentResolver.openInputStream can read
     * the result in createCopyAndReturnRealPath. With no activity able to handle the chooser, only
     * a toast is shown.
     */
    private void onPickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("*/*");

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(SignUpActivity.this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the multipart request from resultForm and sends it. The company name is read from its
     * EditText again, not from the form. When fcmToken is null, its part is passed as null.
     */
    private void businessAccountRegister(String fcmToken) {
        RequestBody name = RequestBody.create(MultipartBody.FORM, resultForm.getName());

        RequestBody phoneNum = RequestBody.create(MultipartBody.FORM, resultForm.getPhoneNum());

        //AOT_COMPANY
        RequestBody isCompanyAccount = RequestBody.create(MultipartBody.FORM, "Y");

        RequestBody tmpFcmToken = null;
        if(fcmToken != null) {
            tmpFcmToken = RequestBody.create(MultipartBody.FORM, fcmToken);
        }

        RequestBody comName = RequestBody.create(MultipartBody.FORM, companyNameEditText.getText().toString());
        RequestBody comCorporate = RequestBody.create(MultipartBody.FORM, "12345678");
        RequestBody comAdr1 = RequestBody.create(MultipartBody.FORM, resultForm.getCompanyAdr1());
        RequestBody comAdr2 = RequestBody.create(MultipartBody.FORM, resultForm.getCompanyAdr2());
        RequestBody comZonecode = RequestBody.create(MultipartBody.FORM, resultForm.getZoneCode());
        RequestBody comPhoneNum = RequestBody.create(MultipartBody.FORM, resultForm.getCompanyPhoneNum());
        RequestBody smsCode = RequestBody.create(MultipartBody.FORM, resultForm.getSmsCode());

        Log.e("첨부 파일 : ", resultForm.getCompanyFilePath() + " ");

        // The attachment is uploaded from the stored path under the form key "com_file", with the
        // file's own name as its file name.
        File file = new File(resultForm.getCompanyFilePath());
        file.getParentFile().mkdirs();

        Log.e("file name : ", file.getName() + " ");
        RequestBody MultipartFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //서버로 보낼 때 key 값으로 같이 보낼 파라미터명을 작성해야함
        MultipartBody.Part body = MultipartBody.Part.createFormData("com_file", file.getName(), MultipartFile);

        //위에서 작성된 파라미터로 서버와 통신

        APIInterface service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        service.doBusinessAccountRegister(
                name,
                phoneNum,
                isCompanyAccount,
                tmpFcmToken,
                comName,
                comCorporate,
                comAdr1,
                comAdr2,
                comZonecode,
                comPhoneNum,
                body,
                smsCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();

                    if(jsonObject != null && jsonObject.has("Code")) {

                        // On "Y", Data holds the session token. MEMBER_TYPE is saved as business
                        // before the account lookup, which then rewrites it from the server's
                        // flag.
                        if (jsonObject.get("Code").getAsString().equals("Y")) {
                            token = jsonObject.get("Data").getAsString();

                            spHelper.setSharedPreferenceString(
                                    SignUpActivity.this, "TOKEN", token);

                            spHelper.setSharedPreferenceString(
                                    SignUpActivity.this, "MEMBER_TYPE", "business");

                            getUserInfoAccount(token);

                        } else {
                            // Any other code is treated as a rejection: its Msg is shown and
                            // loading ends, leaving the form as it was so the user can retry.
                            String resultMessage = jsonObject.get("Msg").getAsString();

                            if (resultMessage != null && !resultMessage.equals("")) {
                                Toast.makeText(SignUpActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                            }

                            if(mLoading.isShowing()) {
                                mLoading.dismiss();
                            }
                        }
                    }
                } else {
                    Toast.makeText(SignUpActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
                    if(mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("SignUpActivity : ", "Failed, " + t.getMessage());
                if(mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }
        });
    }

    /**
     * Gets the FCM instance token, saves it under "MY_FCM_TOKEN", and only then submits the
     * registration. The listeners are tied to this activity, so they are removed if the activity
     * stops before the token arrives. Without a token the loading dialog closes with a message.
     */
    private void getFcmTokenAndBusinessAccountRegister() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(SignUpActivity.this, instanceIdResult -> {
                    fcmToken = instanceIdResult.getToken();
                    spHelper.setSharedPreferenceString(
                            SignUpActivity.this, "MY_FCM_TOKEN", fcmToken
                    );

                    // Registration is started only from here, so it never runs before the token
                    // lookup has finished.
                    businessAccountRegister(fcmToken);
                })
                .addOnFailureListener(SignUpActivity.this, e -> {
                    if(mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Toast.makeText(SignUpActivity.this, "기기 정보를 받아올 수 없습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                });
    }

    // loads the new account's information and stores member type, member and company details
    private void getUserInfoAccount(String token) {
        // Queries the account with the new token; "ACCOUNT" and the null third argument are passed
        // exactly as shown.
        service.doGetAccountInfo(token, "ACCOUNT", null).enqueue(new Callback<MemberAccountData>() {
            @Override
            public void onResponse(Call<MemberAccountData> call, Response<MemberAccountData> response) {
                MemberAccountData member = response.body();

                if(member != null) {
                    if (member.getCode().equals("Y")) {
                        MemberAccountData.Data data = member.getData();

                        if (data != null) {
                            Log.e("data : ", "not null!");

                            memberType = "";

                            // Any aotCompany value other than "Y" is treated as a manager.
                            if (data.aotCompany.equals("Y")) {
                                memberType = "business";
                            } else {
                                memberType = "manager";
                            }

                            //SharedPreference 처리(회원 정보 및 기업정보)
                            Log.e("aotUsername : ", data.aotUsername);
                            Log.e("aotId : ", data.aotId);
                            Log.e("aotUse : ", data.aotUse);

                            // These values are written before the manager check, so a manager
                            // account still leaves its details and the TOKEN from registration in
                            // preferences.
                            spHelper.setSharedPreferenceString(
                                    SignUpActivity.this, "MEMBER_TYPE", memberType);

                            spHelper.setSharedPreferenceString(
                                    SignUpActivity.this, "MEMBER_NAME", data.aotUsername);

                            spHelper.setSharedPreferenceString(
                                    SignUpActivity.this, "MEMBER_IDX", data.aotId);

                            spHelper.setSharedPreferenceString(
                                    SignUpActivity.this, "MEMBER_USE", data.aotUse);

                            spHelper.setSharedPreferenceString(
                                    SignUpActivity.this, "PHONE_NUM", data.aotPhone);

                            //관리자일 경우 접근불가
                            if (memberType.equals("manager")) {
                                if (mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                                Toast.makeText(SignUpActivity.this, "사업주 회원이 아닙니다.", Toast.LENGTH_LONG).show();
                            } else {
                                //사업주 회원
                                //기업 정보 받기
                                service.doGetBusinessWorkInfoJson(token, data.aotId).enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        JsonObject companyInfo = response.body();
                                        if (companyInfo != null && companyInfo.has("Code")) {
                                            if (companyInfo.get("Code").getAsString().equals("Y")) {

                                                // Both values come from the "Data" object, under the
                                                // keys com_area and com_name.
                                                String areaName = companyInfo.get("Data").getAsJsonObject().get("com_area").getAsString();
                                                String comName = companyInfo.get("Data").getAsJsonObject().get("com_name").getAsString();

                                                Log.e("areaName/comName : ", areaName + " / " + comName);

                                                spHelper.setSharedPreferenceString(
                                                        SignUpActivity.this, "MEMBER_AREA_NAME", areaName);

                                                spHelper.setSharedPreferenceString(
                                                        SignUpActivity.this, "COMPANY_NAME", comName);

                                                if (mLoading.isShowing()) {
                                                    mLoading.dismiss();
                                                }

                                                SweetAlertDialog successDialog =
                                                        new SweetAlertDialog(SignUpActivity.this,
                                                                2,
                                                                null, null);

                                                successDialog.setTitleText("회원가입 성공!")
                                                        .setContentText("가입에 성공하셨습니다. 관리자의 승인을 기다리셔야 합니다.")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismiss();
                                                                // finishAffinity closes this activity and the ones
                                                                // below it in the task, so MainActivity starts as
                                                                // the only screen and Back cannot return to sign-up.
                                                                SignUpActivity.this.finishAffinity();
                                                                Intent logOutIntent = new Intent(SignUpActivity.this, MainActivity.class);
                                                                startActivity(logOutIntent);
                                                            }
                                                        }).show();
                                                // Returning skips the fallback below; every other
                                                // outcome of this response reaches the "cannot load
                                                // company info" toast.
                                                return;
                                            }
                                        }
                                        if (mLoading.isShowing()) {
                                            mLoading.dismiss();
                                        }
                                        Toast.makeText(SignUpActivity.this, "기업 정보를 받아올 수 없습니다.", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        if (mLoading.isShowing()) {
                                            mLoading.dismiss();
                                        }
                                        Toast.makeText(SignUpActivity.this, "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
                                        Log.e(TAG + " doGetBusinessWorkInfoJson : ", "Failed, " + t.getMessage());
                                    }
                                });
                            }

                        } else {
                            // A "Y" account reply without Data ends with a toast, while a code
                            // other than "Y" only dismisses the loading dialog.
                            if (mLoading.isShowing()) {
                                mLoading.dismiss();
                            }
                            Toast.makeText(SignUpActivity.this, "회원 정보를 받아올 수 없습니다.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                    }
                } else {
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Toast.makeText(SignUpActivity.this, "회원 정보가 없습니다.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MemberAccountData> call, Throwable t) {
                if(mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.e("Get User Info API : ", "Failed, " + t.getMessage());
            }
        });

    }


    /**
     * Plain holder for the name, size, path and MIME type of a file; toString formats the fields
     * on one line for logging.
     */
    public static class FileMetaData {
        public String displayName;
        public long size;
        public String path;
        public String mimeType;

        @Override
        public String toString() {
            return "name : " + displayName + " ; size : " + size + " ; path : " + path + " ; mime : " + mimeType;
        }
    }


    /**
     * Reads metadata for a file or content URI. For the "file" scheme, the name, size and path
     * come from disk and mimeType stays null. Otherwise the content resolver is queried; the
     * result is null when there is no cursor, no first row or an exception, and the cursor is
     * closed in every case.
     */
    public static FileMetaData getFileMetaData(final Context context, Uri uri) {
        final FileMetaData data = new FileMetaData();

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File file = new File(uri.getPath());
            data.displayName = file.getName();
            data.size = file.length();
            data.path = file.getPath();
            return data;
        }

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        // The MIME type comes from the resolver rather than from the cursor, so it is set even
        // before the row is read.
        data.mimeType = resolver.getType(uri);

        if (cursor == null)
            return null;

        try {
            if (!cursor.moveToFirst())
                return null;

            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

            data.displayName =
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

            // A null SIZE value is reported as -1 so callers can tell an unknown size from an
            // empty file.
            if (!cursor.isNull(sizeIndex)) {
                data.size = cursor.getLong(sizeIndex);
            } else {
                data.size = -1;
            }

            // Many providers have no DATA column, so its absence is ignored and path stays null
            // while the rest of the metadata is still returned.
            try {
                data.path = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            } catch (Exception e) {
                //No matter.
            }
        } catch (Exception e) {
            Log.e("dafdfasfasfsafas", e.getLocalizedMessage());
            return null;
        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * Copies the content behind the URI to a new file in the app's data directory, named by the
     * current millisecond count, and returns its absolute path. It returns null when there is no
     * resolver, when the stream cannot be opened or when an IOException occurs.
     */
    public static String createCopyAndReturnRealPath(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        if(contentResolver == null)
            return null;

        String filePath = context.getApplicationInfo().dataDir + File.separator
                + System.currentTimeMillis();
        File file = new File(filePath);
        try {
            InputStream inputStream = contentResolver.openInputStream(uri);
            if(inputStream == null)
                return null;
            OutputStream outputStream = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream. A
            // 2500-byte file takes three writes: 1024, 1024 and 452 bytes.
            while((len=inputStream.read(buf)) > 0)
                outputStream.write(buf,0,len);
            outputStream.close();
            inputStream.close();
        } catch (IOException ignore) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
