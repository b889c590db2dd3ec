/*
 * Collects a question from five text fields and posts it to the server. Watchers on every field
 * keep isAllEntered current. The submit button checks that flag, builds a body with a company,
 * name and email header above the content, and passes it to writeQnA. writeQnA sends the request
 * asynchronously with the stored token. When the server accepts it, the form is cleared and a
 * dialog asks the host QuestionActivity to reload its question list.
 */
package com.pelvonor.butler_management.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.activity.QuestionActivity;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendQuestionFragment extends Fragment {

    View rootView;
    RelativeLayout container;
    TextInputEditText companyNameEditTextView;
    TextInputEditText nameEditTextView;
    TextInputEditText emailEditTextView;
    TextInputEditText titleEditTextView;
    TextInputEditText contentEditTextView;
    RelativeLayout submitButton;


    TextInputEditText[] etArray;
    /**
     * Starts false and is changed only by the watchers. The button therefore rejects submission
     * until a field has been edited and all five fields hold text.
     */
    boolean isAllEntered = false;
    String token;
    SharedPreferenceHelper spHelper;
    APIInterface service;

    public static SendQuestionFragment newInstance(){
        return new SendQuestionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_send_question, container, false);
        initComponent();
        return rootView;
    }

    private void initComponent() {
        companyNameEditTextView = rootView.findViewById(R.id.company_name_edit_text_view);
        nameEditTextView = rootView.findViewById(R.id.name_edit_text_view);
        emailEditTextView = rootView.findViewById(R.id.email_edit_text_view);
        titleEditTextView = rootView.findViewById(R.id.title_edit_text_view);
        contentEditTextView = rootView.findViewById(R.id.content_edit_text_view);
        submitButton = rootView.findViewById(R.id.submit_button);
        container = rootView.findViewById(R.id.container);

        // Tapping the background hides the soft keyboard from whichever view currently has focus.
        // If no view has focus, nothing happens.
        container.setOnClickListener(v -> {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        etArray = new TextInputEditText[]{companyNameEditTextView, nameEditTextView, emailEditTextView, titleEditTextView, contentEditTextView};
        for(int i = 0; i < etArray.length; i++){
            etArray[i].addTextChangedListener(new mTextWatcher());
        }

        submitButton.setOnClickListener(view -> {

            if(isAllEntered){

                String title = titleEditTextView.getText().toString();
                // The body is a labelled header with company or affiliation, name and email, then
                // a blank line, then the typed content. The title field is sent as a separate
                // argument.
                String content = "회사/소속 : " + companyNameEditTextView.getText().toString()
                        + "\n이름 : " + nameEditTextView.getText().toString()
                        + "\nemail : " + emailEditTextView.getText().toString()
                        + "\n\n" + contentEditTextView.getText().toString();
                Log.e("title/content : ", title + " / " + content);
                writeQnA(title, content);

            }else {
                Toast.makeText(submitButton.getContext(), "모든 항목을 입력해주세요.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Reads the token from shared preferences on every call, falling back to the given default
     * when none is stored. It also builds the service from the API domain string resource. The
     * fourth request argument is passed as null.
     */
    private void writeQnA(String title, String content) {
        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(submitButton.getContext(), "TOKEN", "");
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        Call<JsonObject> call = service.doWriteQna(token, title, content, null);
        // On Android, Retrofit runs enqueue off the main thread and delivers onResponse or
        // onFailure back on it, so the callbacks can touch views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();

                // Only a body whose Code is Y produces feedback. A null body, a missing Code or
                // any other code ends silently, and the form keeps its text.
                if(jsonObject != null && jsonObject.has("Code")){
                    String code = jsonObject.get("Code").getAsString();
                    if(code.equals("Y")) {
                        // Gson returns null here only when Data is absent, so a Data member
                        // holding JSON null still counts as success.
                        if(jsonObject.get("Data") != null){
                            for(int i = 0; i < etArray.length; i++){
                                // Clearing each field fires its watcher, so isAllEntered drops
                                // back to false and a second tap cannot resend the same question.
                                etArray[i].setText("");
                                etArray[i].clearFocus();
                            }
                            SweetAlertDialog pDialog = new SweetAlertDialog(submitButton.getContext(), 2, null, null);
                            pDialog.setTitleText("문의하기")
                                    .setContentText("성공적으로 문의하였습니다.")
                                    .setConfirmText("확인")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            ((QuestionActivity) getActivity()).getQuestionList();
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures only show a toast saying the server could not be
                // reached. The form keeps its text, so the user can retry.
                Toast.makeText(submitButton.getContext(), "서버와의 통신이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
            }
        });

    }

    private class mTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submission is allowed only when every field has text
            for(int i = 0; i < etArray.length; i++){
                // Scans the fields in array order. Each non-empty field sets the flag to true, and
                // the first empty one sets it to false and stops the scan. For example, with
                // company and name filled and email empty, the flag goes true, true, then false at
                // index 2. Whitespace counts as text, because only the length is checked.
                if(etArray[i].getText().toString().length() <= 0){
                    isAllEntered = false;
                    break;
                }else {
                    isAllEntered = true;
                }
            }
        }
    }
}
