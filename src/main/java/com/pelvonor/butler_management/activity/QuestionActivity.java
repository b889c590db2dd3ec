/*
 * Shows a two-tab screen for sending a new question and browsing past ones. On create it binds the
 * back button and at once requests the question list with the stored token. Only when the server
 * answers with Code "Y" are the tabs built: the first holds a new-question form and the second a
 * list fragment given the parsed items. The pager, the tab layout and the items list are fields
 * shared between initComponent and the asynchronous callback.
 */
package com.pelvonor.butler_management.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.fragment.QuestionListFragment;
import com.pelvonor.butler_management.fragment.SendQuestionFragment;
import com.pelvonor.butler_management.model.QuestionForm;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionActivity extends AppCompatActivity {

    /**
     * Parsed questions handed to the list tab. It is created only when Data has at least one
     * entry, so an empty answer leaves it as it was, which is null on the first load.
     */
    ArrayList<QuestionForm> items;
    ImageView moveToBackButton;
    APIInterface service;
    String token;
    SharedPreferenceHelper spHelper;
    TabLayout tabLayout;
    ViewPager viewPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initComponent();
    }

    private void initComponent() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        moveToBackButton = (ImageView) findViewById(R.id.move_to_back_button);
        moveToBackButton.setOnClickListener(view -> finish());

        getQuestionList();
    }

    public void getQuestionList() {
        spHelper = new SharedPreferenceHelper();
        token = spHelper.getSharedPreferenceString(this, "TOKEN", "");
        // A new Retrofit service is built on every call, pointed at the domain held in string
        // resources.
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);
        // The second argument is passed as null. The callback runs later, so the pager stays empty
        // until the answer arrives.
        service.doGetQnaList(token, null).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                if (result != null) {
                    // A missing Code, or any code other than Y, leaves the pager without an
                    // adapter, and nothing is shown or logged.
                    if (result.has("Code") && result.get("Code").getAsString().equals("Y")) {
                        JsonObject obj = null;
                        JsonArray jsonArr = result.get("Data").getAsJsonArray();
                        if (jsonArr.size() > 0) {
                            items = new ArrayList<>();
                            for (int i = 0; i < jsonArr.size(); i++) {
                                obj = jsonArr.get(i).getAsJsonObject();
                                QuestionForm form = new QuestionForm();
                                // These are the defaults passed to Tools for missing keys: -1 for
                                // the id and empty strings for the text fields.
                                form.questionId = Tools.getIntData(obj, "aqa_id", -1);
                                form.questionTitle = Tools.getStringData(obj, "aqa_title", "");
                                form.questionDateTime = Tools.getStringData(obj, "aqa_datetime", "");
                                form.questionReply = Tools.getStringData(obj, "aqa_reply", "");
                                form.questionReplyDateTime = Tools.getStringData(obj, "aqa_reply_datetime", "");
                                items.add(form);
                            }
                        }

                        // Tabs are added in this order, so position 0 is the send form and
                        // position 1 is the history list. setupWithViewPager then takes each tab
                        // label from getPageTitle.
                        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
                        pagerAdapter.addFragment(SendQuestionFragment.newInstance(), "문의하기");
                        pagerAdapter.addFragment(QuestionListFragment.newInstance(items), "문의내역");
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("getQuestionList : ", "Failed, " + t.getMessage());
            }
        });
    }

    /**
     * Keeps fragments and their tab titles in two parallel lists. addFragment appends to both, so
     * index n of one always matches index n of the other, and the page count comes from the
     * fragment list.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public PagerAdapter(FragmentManager fragmentManager) {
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
            return mFragmentTitleList.get(position);
        }
    }
}
