/*
 * Runs a small satisfaction prompt whose state lives in the button label texts rather than in a
 * field. The first screen asks whether the user likes the app. The positive answer turns it into a
 * thank-you screen offering a Play Store review, and the neutral answer into an apology screen
 * offering the contact form in QuestionActivity. The back arrow restores the question screen and
 * its close icon, and the remaining choices end the activity. Reviews go through a dialog that
 * opens the Play Store app or its website, while showRateApp can instead ask the in-app review
 * API.
 */
package com.pelvonor.butler_management.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.pelvonor.butler_management.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class ReviewActivity extends AppCompatActivity {

    AppCompatImageButton closeButton;
    TextView descTextView;
    RelativeLayout firstButton;
    TextView firstButtonTextView;
    CircularImageView imageView;
    AppCompatImageButton moveToBackButton;
    ReviewManager reviewManager;
    RelativeLayout secondButton;
    TextView secondButtonTextView;
    TextView titleTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        initComponent();
    }

    private void initComponent() {
        imageView = (CircularImageView) findViewById(R.id.image_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        descTextView = (TextView) findViewById(R.id.desc_text_view);
        firstButtonTextView = (TextView) findViewById(R.id.first_button_text_view);
        secondButtonTextView = (TextView) findViewById(R.id.second_button_text_view);
        firstButton = (RelativeLayout) findViewById(R.id.first_button);
        secondButton = (RelativeLayout) findViewById(R.id.second_button);
        closeButton = (AppCompatImageButton) findViewById(R.id.close_button);
        moveToBackButton = (AppCompatImageButton) findViewById(R.id.move_to_back_button);
        
        // The handler branches on the current label, so the texts written by the other handlers
        // act as the screen state, and a label not listed here does nothing. For example, the
        // first press on the positive label rewrites it to the review label, so the next press
        // opens the rating dialog.
        firstButton.setOnClickListener(view -> {
            switch (firstButtonTextView.getText().toString()) {
                case "네 좋아요":
                    // Swapping the close icon for the back arrow lets the user return to the
                    // question screen instead of leaving.
                    moveToBackButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    Glide.with(this)
                            .load(R.drawable.img_thanks)
                            .into(imageView);
                    imageView.setBorderWidth(0);
                    titleTextView.setText("감사합니다!");
                    descTextView.setText("그렇다면 플레이스토어에 칭찬을 남겨주세요.\n더 많은 숙박업주님들이 사용할 수 있도록 도와주세요!");
                    firstButtonTextView.setText("리뷰 남기기");
                    secondButtonTextView.setText("다음에요");
                    break;
                case "리뷰 남기기":
                    showRateAppFallbackDialog();
                    break;
                case "문의하기":
                    startActivity(new Intent(this, QuestionActivity.class));
                    break;
            }
        });

        // Only the neutral label on the first screen leads to the apology screen. On the thank-you
        // and apology screens this button carries the later label, so pressing it closes the
        // activity.
        secondButton.setOnClickListener(view -> {
            if (secondButtonTextView.getText().toString().equals("그냥 그래요")) {
                moveToBackButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                Glide.with(this)
                        .load(R.drawable.img_sorry)
                        .into(imageView);
                imageView.setBorderWidth(0);
                titleTextView.setText("죄송합니다.");
                descTextView.setText("불편한 점이나 건의사항을 저희에게 알려주세요.\n만족하실 수 있는 서비스가 되도록 끊임없이 노력하겠습니다.");
                firstButtonTextView.setText("문의하기");
                secondButtonTextView.setText("다음에요");
            } else {
                finish();
            }
        });

        // Restores the question screen's image, texts and button labels, so both click handlers
        // see their starting labels again.
        moveToBackButton.setOnClickListener(view -> {
            moveToBackButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.img_manager_profile)
                    .into(imageView);
            titleTextView.setText("숙박e음이 마음에 드세요?");
            descTextView.setText("만족하실 수 있는 서비스가 되도록 끊이없이 노력하겠습니다.");
            firstButtonTextView.setText("네 좋아요");
            secondButtonTextView.setText("그냥 그래요");
        });

        closeButton.setOnClickListener(view -> finish());
    }

    /**
     * Asks the Play review API for a ReviewInfo and, on success, launches the review flow with it;
     * the flow's completion listener only logs. When the request fails it falls back to the rating
     * dialog.
     */
    public void showRateApp() {
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> task = reviewManager.requestReviewFlow();
        task.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(ReviewActivity.this, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.e("review flow : ", "complete listener");
                        }
                    });
                } else {
                    Log.e("showRateApp : ", "not successful!");
                    showRateAppFallbackDialog();
                }
            }
        });
    }

    private void showRateAppFallbackDialog() {
        // The wrapper applies the AppTheme2 style to the dialog built from it.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AppTheme2);
        // Only the positive button acts, opening the store. The negative button and dismissal just
        // close the dialog.
        new MaterialAlertDialogBuilder(ctw)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_btn_pos, (dialogInterface, i) -> redirectToPlayStore())
                .setNegativeButton(R.string.rate_btn_neg, (dialogInterface, i) -> {
                })
                .setOnDismissListener(dialog -> {
                })
                .show();
    }

    /**
     * Tries the market scheme first, which the Play Store app handles. If no activity can take it,
     * ActivityNotFoundException is caught and the same details page is opened as a web address
     * instead.
     */
    public void redirectToPlayStore() {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.pelvonor.butler_management")));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.pelvonor.butler_management")));
        }
    }
}
