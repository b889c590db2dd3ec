/*
 * Builds the app's main screen, but only after an asynchronous server check for the signed-in
 * member's pension, using the token and member index stored in shared preferences. A loading
 * dialog covers the screen until that response arrives. The response then leads to one of three
 * paths: wiring up the views, opening pension registration, or clearing the login and going to the
 * login screen. Once wired, the bottom navigation swaps three fragments in one frame, the drawer
 * rows open other screens, and a floating button expands a three-button menu over a backdrop.
 * Views stay null until initComponent runs, so every view-touching path depends on a successful
 * check.
 */
package com.pelvonor.butler_management.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.fragment.DashBoardFragment;
import com.pelvonor.butler_management.fragment.OperatingExpensesFragment;
import com.pelvonor.butler_management.fragment.PricePredictionFragment;
import com.pelvonor.butler_management.model.Pension;
import com.pelvonor.butler_management.util.APIClient;
import com.pelvonor.butler_management.util.APIInterface;
import com.pelvonor.butler_management.util.SharedPreferenceHelper;
import com.pelvonor.butler_management.util.Tools;
import com.pelvonor.butler_management.util.ViewAnimation;
import com.pelvonor.butler_management.widget.LoadingDialog;
import com.pelvonor.butler_management.widget.sweetalert.SweetAlertDialog;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    ImageView drawerIcon;

    BottomNavigationView bnView;

    TextView titleTextView;

    LinearLayoutCompat toolbarQuestionButton;

    RelativeLayout drawerMenuPensionInfo,
                    drawerMenuRoomInfo,
                    drawerMenuAlarm,
                    drawerMenuQuestion,
                    drawerMenuReview,
                    drawerMenuConfig,
                    drawerMenuCategory,
                    drawerMenuMember,
                    drawerMenuMyNews,
                    drawerMenuNotice,
                    drawerMenuPaymentHistory,
                    drawerMenuRecommend,
                    drawerMenuService;

    /**
     * Holds the six drawer rows that initComponent looks up. They all share menuClickListener,
     * which tells them apart by view id, so the order of the array does not matter.
     */
    private RelativeLayout[] drawerMenus;

    private DrawerLayout drawer;

    LinearLayoutCompat closeDrawerLayout;

    /* drawer navigation header */
    NavigationView navView;
    View navigationHeader;
    MaterialRippleLayout checkMyProfileButton;
    TextView companyNameTextView;
    TextView userNameTextView, phoneNumTextView;
    CircularImageView profileImageView;


    /* common fab */
    LinearLayoutCompat fabLayout;
    FloatingActionButton fabOperatingExpense, fabSuppliesShop, fabGigService;
    FloatingActionButton fabAdd;
    View backDrop;
    /**
     * True while the floating menu is expanded. It is set from ViewAnimation.rotateFab's return
     * value, and the backdrop's visibility follows it.
     */
    private boolean rotate = false;

    /* home fragment */
    DashBoardFragment dashBoardFragment;
    OperatingExpensesFragment operatingExpensesFragment;
    PricePredictionFragment pricePredictionFragment;
    /**
     * The fragment last chosen from the bottom navigation, or null when an unknown item id is
     * selected.
     */
    Fragment selectedFragment;

    /* financial data fragment */
    OperatingExpensesFragment accountBookFragment;  // 가계부
    
    private String[] mDays;
    private final int itemCount = 31;

    /* Loading Dialog */
    LoadingDialog mLoading;

    // 누적 종료 체크
    boolean doubleBackToExitPressedOnce = false;

    // request code
    static final int REQUEST_MY_PROFILE = 1;
    /**
     * Used both for first-time registration and for the drawer's pension info row.
     * onActivityResult reruns the pension check whenever either one returns RESULT_OK.
     */
    static final int PENSION_CHECK_REQ = 2;

    // === response data ===
    String aotId;       // 계정 ID

    /**
     * Reads and writes this app's own preferences: TOKEN, MEMBER_IDX, PENSION_ID and the profile
     * fields shown in the drawer header.
     */
    SharedPreferenceHelper spHelper;

    // 펜션 정보 등록 여부 판단 & intent data
    Pension pension;

    // TOKEN
    String token;

    // api call service
    APIInterface service;

    /**
     * The loading dialog is shown before the asynchronous check starts. It is closed at the end of
     * initComponent on success, or inside the response and failure branches. Until then no
     * listener is attached to any view.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        spHelper = new SharedPreferenceHelper();
        mLoading = new LoadingDialog(MainActivity.this);
        mLoading.show();

        pensionCheckAndRun();
    }

    /**
     * Runs from the response callback each time the check succeeds, so a rerun after registration
     * finds the views again. It also replaces every listener and creates fresh fragment instances.
     */
    private void initComponent() {

        // 액션바 초기화
        drawerIcon = findViewById(R.id.drawer_icon);
        bnView = findViewById(R.id.bottom_navigation);
        titleTextView = findViewById(R.id.title_text_view);
        toolbarQuestionButton = findViewById(R.id.toolbar_question_button);

        // 네비게이션 바 drawer 메뉴 버튼 초기화
        drawerMenuPensionInfo = findViewById(R.id.drawer_menu_pension_info);
        drawerMenuRoomInfo = findViewById(R.id.drawer_menu_room_info);
        drawerMenuAlarm = findViewById(R.id.drawer_menu_alarm);
        drawerMenuQuestion = findViewById(R.id.drawer_menu_question);
        drawerMenuReview = findViewById(R.id.drawer_menu_review);
        drawerMenuConfig = findViewById(R.id.drawer_menu_config);

        drawer = findViewById(R.id.drawer_layout);
        closeDrawerLayout = findViewById(R.id.close_drawer_layout);

        // FloatingActionButton with Animation
        fabLayout = findViewById(R.id.fab_layout);
        fabOperatingExpense = findViewById(R.id.fab_operating_expense);
        fabSuppliesShop = findViewById(R.id.fab_supplies_shop);
        fabGigService = findViewById(R.id.fab_gig_service);
        fabAdd = findViewById(R.id.fab_add);
        backDrop = findViewById(R.id.back_drop);

        // drawer navigation header
        navView = findViewById(R.id.nav_view);
        // Index 0 is the NavigationView's first header, which holds the profile button and the
        // name, phone and image views.
        navigationHeader = navView.getHeaderView(0);
        checkMyProfileButton = navigationHeader.findViewById(R.id.check_my_profile_layout);
        companyNameTextView = navigationHeader.findViewById(R.id.name);
        companyNameTextView = navigationHeader.findViewById(R.id.name);
        userNameTextView = navigationHeader.findViewById(R.id.user_name);
        phoneNumTextView = navigationHeader.findViewById(R.id.phone_num);
        profileImageView = navigationHeader.findViewById(R.id.profile_img);

        companyNameTextView.setText(spHelper.getSharedPreferenceString(MainActivity.this, "COMPANY_NAME", ""));
        userNameTextView.setText(spHelper.getSharedPreferenceString(MainActivity.this, "MEMBER_NAME", ""));
        phoneNumTextView.setText(spHelper.getSharedPreferenceString(MainActivity.this, "PHONE_NUM", ""));
        String profileImgUrl = spHelper.getSharedPreferenceString(MainActivity.this, "MEMBER_PROFILE_URL", "");
        // An empty stored URL, including the default when the key is missing, loads the bundled
        // default profile drawable instead of a remote image.
        if (!profileImgUrl.equals("")) {
            Glide.with(this).load(profileImgUrl).into(profileImageView);
        }
        else {
            Glide.with(this).load(R.drawable.icon_default_profile).into(profileImageView);
        }

        drawerMenus = new RelativeLayout[] {
                drawerMenuPensionInfo,
                drawerMenuRoomInfo,
                drawerMenuAlarm,
                drawerMenuQuestion,
                drawerMenuReview,
                drawerMenuConfig
        };

        // fabAdd passes itself, so the rotation animates the plus button. A backdrop tap passes
        // fabAdd too, so the same button rotates back when the menu closes.
        fabAdd.setOnClickListener(this::toggleFabMode);
        backDrop.setOnClickListener(view -> toggleFabMode(fabAdd));

        backDrop.setOnClickListener(view -> toggleFabMode(fabAdd));

        drawerIcon.setOnClickListener(view -> drawer.openDrawer(Gravity.START));

        closeDrawerLayout.setOnClickListener(view -> drawer.closeDrawer(Gravity.START));

        checkMyProfileButton.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, MyProfileActivity.class);
            // onActivityResult acts only on PENSION_CHECK_REQ, so the result of this request
            // triggers nothing there.
            startActivityForResult(intent, REQUEST_MY_PROFILE);
        });

        // fragment 초기화
        dashBoardFragment = new DashBoardFragment();
        // One fragment class serves two screens, told apart by the constructor string. Only the
        // "operating_expenses" instance is reachable from the bottom navigation here.
        operatingExpensesFragment = new OperatingExpensesFragment("operating_expenses");    // 운영 경비
        pricePredictionFragment = new PricePredictionFragment();
        accountBookFragment = new OperatingExpensesFragment("account_book");    // 가계부

        // The dashboard is the starting fragment. commitAllowingStateLoss avoids an
        // IllegalStateException when this runs from the network callback after the activity's
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,
                dashBoardFragment).commitAllowingStateLoss();

        // 바텀 네비게이션 아이템 클릭 시 처리
        bnView.setOnNavigationItemSelectedListener(item -> {
            // Returning true marks the tapped item as selected. An unknown id returns false, so
            // the current selection and fragment stay as they are.
            switch (item.getItemId()) {
                case R.id.nav_dash_board:
                    selectedFragment = dashBoardFragment;
                    break;
                case R.id.nav_operating_expenses:
                    selectedFragment = operatingExpensesFragment;
                    break;
                case R.id.nav_price_prediction:
                    selectedFragment = pricePredictionFragment;
                    break;
                default:
                    selectedFragment = null;
                    break;
            }
            if (selectedFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,
                        selectedFragment).commitAllowingStateLoss();
                return true;
            }
            return false;
        });

        // floatingActionButton(fab) listener & event 초기화
        fabOperatingExpense.setOnClickListener(fabButtonClickedListener);
        fabSuppliesShop.setOnClickListener(fabButtonClickedListener);
        fabGigService.setOnClickListener(fabButtonClickedListener);

        // 네비게이션 바 drawer 메뉴 버튼 클릭 리스너 적용
        for (int i = 0; i < drawerMenus.length; i++) {
            drawerMenus[i].setOnClickListener(menuClickListener);
        }

        toolbarQuestionButton.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, QuestionActivity.class);
            startActivity(intent);
        });

        // Closes the dialog opened in onCreate, which ends the loading state on the success path.
        if (mLoading != null && mLoading.isShowing())
            mLoading.dismiss();
    }

    /**
     * Only a RESULT_OK return from registration or the pension info screen reruns the check. Any
     * other result leaves the screen as it is, and after first-time registration that means the
     * views stay unwired.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 펜션 등록이 완료되면 펜션 정보를 다시 확인
        if (requestCode == PENSION_CHECK_REQ && resultCode == RESULT_OK) {
            new SweetAlertDialog(MainActivity.this, 2, null, null)
                    .setTitleText("저장 완료")
                    .setContentText("펜션 정보 저장이 완료되었습니다.")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            // The check runs again only after the user confirms the dialog. On
                            // success initComponent rebuilds the screen with the newly stored
                            // pension.
                            pensionCheckAndRun();
                        }
                    }).show();
        }
    }

    /**
     * TOKEN and MEMBER_IDX are re-read on every call, so a rerun after registration uses the
     * current stored values. The response has three outcomes. Code "Y" with data builds the UI.
     * Code "Y" with an empty Data array opens registration. Any other Code clears the login and
     * returns to the login screen. A null body, or one without "Code", closes the loading dialog
     * with a message.
     */
    private void pensionCheckAndRun() {
        // 저장된 sp에서 TOEKN 과 member idx 꺼내기
        token = spHelper.getSharedPreferenceString(MainActivity.this, "TOKEN", "");
        aotId = spHelper.getSharedPreferenceString(MainActivity.this, "MEMBER_IDX", "");

        // 초기화
        service = APIClient.getClient(getString(R.string.HTTP_API_DOMAIN)).create(APIInterface.class);

        // do get call
        Call<JsonObject> myPensionListCall = service.doGetMyPensionList(token, aotId);

        // load async
        myPensionListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit returns a null body for a non-2xx HTTP response, so such replies skip
                // to the "no response" toast at the end.
                JsonObject myPensionListCallResult = response.body();
                if (myPensionListCallResult != null) {
                    if (myPensionListCallResult.has("Code")) {
                        String code = myPensionListCallResult.get("Code").getAsString();
                        if (code.equals("Y")) {
                            Log.e("response : ", myPensionListCallResult + " ");
                            // When Code is "Y", a "Data" array is expected to be present.
                            JsonArray jsonTreeDataArr = myPensionListCallResult.get("Data").getAsJsonArray();
                            if (jsonTreeDataArr.size() > 0) {
                                pension = new Pension();
                                // Only the first entry of Data is used, so a member with several
                                // pensions sees the first one the server lists.
                                JsonObject pensionData = jsonTreeDataArr.get(0).getAsJsonObject();
                                pension.penId = Tools.getStringData(pensionData, "pen_id", "");
                                pension.penUse = Tools.getStringData(pensionData, "pen_use", "");
                                pension.aotId = Tools.getStringData(pensionData, "aot_id", "");
                                pension.penName = Tools.getStringData(pensionData, "pen_name", "");
                                pension.penArea = Tools.getStringData(pensionData, "pen_area", "");
                                pension.penAddr = Tools.getStringData(pensionData, "pen_addr", "");
                                pension.penGeoX = Tools.getStringData(pensionData, "pen_geocodeX", "");
                                pension.penGeoY = Tools.getStringData(pensionData, "pen_geocodeY", "");
                                pension.penCreatedTime = Tools.getStringData(pensionData, "pen_created_at", "");
                                pension.penUpdatedTime = Tools.getStringData(pensionData, "pen_updated_at", "");
                                pension.penKey = Tools.getStringData(pensionData, "pen_key", "");

                                // menuClickListener reads PENSION_ID on each click to choose
                                // update or new mode and to allow the room info screen.
                                spHelper.setSharedPreferenceString(MainActivity.this, "PENSION_ID", pension.penId);

                                initComponent();

                                // 피크관리에서 noti 누를경우에만 해당 intent 넘김
                                if (getIntent().getStringExtra("FROM") != null && Objects.equals(getIntent().getStringExtra("FROM"), "notification_peak")) {
                                    // The peak management screen opens only when the launching
                                    // intent carries FROM set to "notification_peak", and it opens
                                    // on top of the just-built main screen.
                                    Intent intent = new Intent(MainActivity.this, PeakManagementActivity.class);

                                    String curYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                                    // Calendar.MONTH is zero-based, so 1 is added. For example,
                                    // March gives MONTH 2, so iMonth is 3, which is padded to "03"
                                    // on the next line.
                                    int iMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1);
                                    String curMonth = String.format(Locale.getDefault(), "%02d", iMonth);

                                    intent.putExtra("YEAR", curYear);
                                    intent.putExtra("MONTH", curMonth);

                                    startActivity(intent);
                                }
                            } else {
                                // -> 펜션 정보 등록이 필요한 상황 -> 펜션 정보 등록 activity 시작시켜야함.
                                if (mLoading != null && mLoading.isShowing())
                                    mLoading.dismiss();
                                // Opens registration in "new" mode. Its RESULT_OK comes back
                                // through onActivityResult, which reruns this check.
                                final Intent intent = new Intent(MainActivity.this, RegisterPensionActivity.class);
                                intent.putExtra("TYPE", "new");
                                startActivityForResult(intent, PENSION_CHECK_REQ);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }
                        else {
                            // 로그인 정보가 유효하지 않은 경우 -> 저장된 정보 삭제 후 로그인 화면으로 이동
                            if (mLoading != null && mLoading.isShowing())
                                mLoading.dismiss();
                            Toast.makeText(MainActivity.this, "로그인 정보가 유실되었습니다.\n재로그인 해주세요.", Toast.LENGTH_LONG).show();

                            // gig service에 공유 Preference 값 남아있다면 지워주기
                            boolean appInstalledOrNot = Tools.appInstalledOrNot(MainActivity.this, "com.pelvonor.butler");
                            if (appInstalledOrNot) {
                                try{
                                    // Opens the other installed app's package context to reach its
                                    // named preferences file. A missing package throws
                                    // NameNotFoundException, which is caught below.
                                    Context otherContext = createPackageContext("com.pelvonor.butler", Context.CONTEXT_IGNORE_SECURITY);
                                    SharedPreferences gsp = otherContext.getSharedPreferences("ButlerSharedPreference", Context.MODE_MULTI_PROCESS);

                                    // Only the keys are logged, as a listing of what the other app
                                    // has stored.
                                    for (String key : gsp.getAll().keySet()) {
                                        Log.e("GIG_SP_HELPER : ", key);
                                    }

                                    Log.e("기존 gig service token : ", gsp.contains("TOKEN") + " ");
                                    Log.e("기존 gig service member_id : ", gsp.contains("MEMBER_IDX") + " / " + gsp.getString("MEMBER_IDX", "") + " ");
                                    Log.e("기존 gig service member_name : ", gsp.contains("MEMBER_NAME") + " / " + gsp.getString("MEMBER_NAME", "") + " ");

                                    // The other app's preferences are cleared only when TOKEN,
                                    // MEMBER_IDX and MEMBER_NAME all equal the local values. For
                                    // example, if the tokens match but the member indexes differ,
                                    // nothing is removed.
                                    if (gsp.contains("TOKEN")) {
                                        String tempToken = gsp.getString("TOKEN", "");
                                        if (tempToken.equals(spHelper.getSharedPreferenceString(MainActivity.this, "TOKEN", ""))) {
                                            String tempBuMemId = gsp.getString("MEMBER_IDX", "");
                                            String bmMemId = spHelper.getSharedPreferenceString(MainActivity.this, "MEMBER_IDX", "");
                                            String tempBgMemName = gsp.getString("MEMBER_NAME", "");
                                            String bgMemName = spHelper.getSharedPreferenceString(MainActivity.this, "MEMBER_NAME", "");
                                            Log.e("bmMemId / bgMemId : ", bmMemId + " / " + tempBuMemId);
                                            Log.e("bmMemName / bgMemName : ", bgMemName + " / " + tempBgMemName);
                                            if (bmMemId.equals(tempBuMemId) && bgMemName.equals(tempBgMemName)) { // 같은 계정일 경우만 지워주기
                                                SharedPreferences.Editor editor = gsp.edit();
                                                editor.clear();
                                                // commit writes synchronously, so the clear has
                                                // finished before the login screen starts.
                                                editor.commit();
                                            } else {
                                                Log.e("token process : ", "다른 계정이므로 상호 간 token 간섭 없음.");
                                                Log.e("삭제되지 않은 gig service token : ", String.valueOf(gsp.contains("TOKEN")));
                                            }
                                        }
                                    }
                                }catch (PackageManager.NameNotFoundException e) {
                                    // If the package context cannot be created, the error is only
                                    // logged and the logout still continues.
                                    e.printStackTrace();
                                }
                            }

                            // Local preferences are removed after the comparison above and before
                            // moving to the login screen, so the next launch has no TOKEN.
                            spHelper.deleteSharedPreference(MainActivity.this);

                            Intent intent = new Intent(MainActivity.this, LoginAndSignUpActivity.class);
                            startActivity(intent);
                            // finishAffinity closes this activity and those beneath it in the
                            // task, so pressing back on the login screen does not return here.
                            finishAffinity();
                        }
                        // Every response that carries a Code returns here, so the "no response"
                        // toast below is reached only for a null body or a body without Code.
                        return;
                    }
                }
                if (mLoading != null && mLoading.isShowing())
                    mLoading.dismiss();
                Toast.makeText(MainActivity.this, "응답이 없습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoading != null && mLoading.isShowing())
                    mLoading.dismiss();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(MainActivity.this, "요청시간을 초과했습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                    Log.e ("Pension Check : ", "timeout, " + t.getLocalizedMessage());
                } else if (t instanceof IOException) {
                    Toast.makeText(MainActivity.this, "응답이 없습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                    Log.e ("Pension Check : ", "timeout, " + t.getLocalizedMessage());
                } else if (call.isCanceled()) {
                    System.out.println("Call was cancelled forcefully");
                } else {
                    Log.e("Pension Check : ", "failed, " + t.getLocalizedMessage());
                }
            }
        });
    }

    /* Toggle floating action button menu */
    private void toggleFabMode(View v) {
        // Asks rotateFab for the opposite of the current state and stores what it returns. Both
        // the menu animation and the backdrop follow that returned value.
        rotate = ViewAnimation.rotateFab(v, !rotate);
        if (rotate) {
            ViewAnimation.showIn(fabLayout);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimation.showOut(fabLayout);
            backDrop.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three menu buttons shares this listener, which dispatches by view id. The gig
     * case starts its own activity, so the final check skips that id to avoid a second start.
     */
    private final View.OnClickListener fabButtonClickedListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.fab_operating_expense:
                    intent = new Intent(MainActivity.this, WritingContentActivity.class);
                    intent.putExtra("TYPE", "operating_expense");
                    break;
                case R.id.fab_supplies_shop:
                    // If building the intent throws, intent stays null and nothing is started
                    // after the toast.
                    try {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://supplies-shop.example/"));
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "잘못된 url 입니다.", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.fab_gig_service:
                    // When the package is installed, its launch intent is started. A null launch
                    // intent, meaning the package has no launcher activity, starts nothing.
                    if (isExistButlerApp()) {
                        // ButlerApp 기존 어플이 설치되어 있는 경우 -> Intent 시작시킴
                        intent = getPackageManager().getLaunchIntentForPackage("com.pelvonor.butler");
                        if (intent != null)
                            startActivity(intent);
                    }
                    else {
                        // ButlerApp 기존 어플이 설치되어 있지 않은 경우 ->
                        // 해당 어플 설치되어 있지 않다는 알림 toast 띄우고
                        // 플레이스토어로 이동 시키기
                        Toast.makeText(getApplicationContext(),
                                "해당 앱이 설치되어 있지 않습니다.\n다운로드 페이지로 이동합니다.",
                                Toast.LENGTH_SHORT).show();

                        // 플레이스토어로 이동시킴
                        intent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pelvonor.butler"));
                        // The store page is started here directly, and the check at the end skips
                        // the gig id, so it opens once.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
            }
            if (intent != null)
                if (view.getId() != R.id.fab_gig_service)
                    startActivity(intent);
        }
    };

    /**
     * Each click reads PENSION_ID afresh, so a pension stored by a later check is seen right away.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            String pension_id = spHelper.getSharedPreferenceString(MainActivity.this, "PENSION_ID", "");
            switch (view.getId()) {
                case R.id.drawer_menu_pension_info:
                    intent = new Intent(MainActivity.this, RegisterPensionActivity.class);
                    Bundle bundle = new Bundle();
                    // A stored pension id opens the screen in update mode with the pension object
                    // from the last successful check. Otherwise the screen opens in new mode with
                    // no data.
                    if (!pension_id.equals("")) {
                        bundle.putParcelable("DATA", pension);
                        bundle.putString("TYPE", "update");
                    }
                    else {
                        bundle.putString("TYPE", "new");
                    }
                    intent.putExtras(bundle);
                    break;
                case R.id.drawer_menu_room_info:
                    // The room info screen needs a registered pension. Without one, a toast is
                    // shown, intent stays null and nothing opens.
                    if (!pension_id.equals("")) {
                        intent = new Intent(MainActivity.this, RoomInfoListActivity.class);
                    }
                    else {
                        Toast.makeText(MainActivity.this, "펜션 정보가 없습니다. 펜션부터 등록해주세요.", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.drawer_menu_alarm:
                    intent = new Intent(MainActivity.this, NotificationConfigActivity.class);
                    break;
                case R.id.drawer_menu_question:
                    intent = new Intent(MainActivity.this, QuestionActivity.class);
                    break;
                case R.id.drawer_menu_review:
                    intent = new Intent(MainActivity.this, ReviewActivity.class);
                    break;
                case R.id.drawer_menu_config:
                    intent = new Intent(MainActivity.this, ConfigActivity.class);
                    break;
            }
            if (intent != null) {
                // The pension info screen is started for a result so that saving reruns the check
                // through onActivityResult. The other rows use a plain start.
                if (view.getId() == R.id.drawer_menu_pension_info) {
                    startActivityForResult(intent, PENSION_CHECK_REQ);
                }
                else {
                    startActivity(intent);
                }
            }
        }
    };

    // gig service 설치 여부 판단
    public boolean isExistButlerApp() {
        // Returns true whenever the package lookup succeeds. A missing package throws
        // NameNotFoundException, which maps to false.
        PackageManager pm = this.getPackageManager();
        boolean isExist = false;

        try {
            if (pm.getPackageInfo("com.pelvonor.butler", PackageManager.GET_SIGNATURES) != null) {
                isExist = true;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Back first closes the floating menu, then the drawer, and only then counts toward exiting.
     * While backDrop is null, before initComponent has run, back does nothing at all. For example,
     * a press at 0 ms shows the toast, a press at 1500 ms exits, and a first press at 2500 ms
     * shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (backDrop != null) {
            if (backDrop.getVisibility() == View.VISIBLE) {
                toggleFabMode(fabAdd);
            } else if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();

                // Resets the exit flag after 2000 ms on the main thread's looper, which ends the
                // window for the second press.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Maps 0, 1 and 2 to the three bottom items and ignores any other index. setSelectedItemId
     * fires the selection listener, which swaps the fragment. bnView exists only after
     * initComponent has run.
     */
    public void selectBottomNavItem(int index) {
        switch (index) {
            case 0:
                bnView.setSelectedItemId(R.id.nav_dash_board);
                break;
            case 1:
                bnView.setSelectedItemId(R.id.nav_operating_expenses);
                break;
            case 2:
                bnView.setSelectedItemId(R.id.nav_price_prediction);
                break;
        }
    }
}
