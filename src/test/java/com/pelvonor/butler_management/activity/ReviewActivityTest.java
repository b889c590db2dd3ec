/*
 * Walks the review screen through both of its branches in one activity. "Satisfied" leads to a
 * thank-you state, where the first button opens a rating dialog and then the store listing, and
 * the back button restores the opening question. "Not satisfied" leads to an apology state, where
 * the first button opens the question screen and the second closes the activity. The same two
 * buttons change role with each state, so the order of clicks is part of what is tested.
 */
package com.pelvonor.butler_management.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvonor.butler_management.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {
    @Test
    public void satisfiedUsersAreSentToTheStoreAndOthersToTheQuestions() {
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        // In the opening state the first button means satisfied. It switches the title and shows
        // the back button.
        review.findViewById(R.id.first_button).performClick();
        assertEquals("감사합니다!", text(review, R.id.title_text_view));
        assertEquals(View.VISIBLE, review.findViewById(R.id.move_to_back_button).getVisibility());
        review.findViewById(R.id.first_button).performClick();
        // In the thank-you state the first button raises an AlertDialog. Its positive button is
        // pressed and the looper idled so the store intent is started.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The store intent carries a market URI naming the app's package id.
        assertEquals("market://details?id=com.pelvonor.butler_management", shadowOf(review).getNextStartedActivity().getDataString());

        // Back returns to the opening state, shown by the first button's label being restored.
        review.findViewById(R.id.move_to_back_button).performClick();
        assertEquals("네 좋아요", text(review, R.id.first_button_text_view));
        review.findViewById(R.id.second_button).performClick();
        assertEquals("죄송합니다.", text(review, R.id.title_text_view));
        review.findViewById(R.id.first_button).performClick();
        assertEquals(QuestionActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        // In the apology state the second button finishes the activity.
        review.findViewById(R.id.second_button).performClick();
        assertEquals(true, review.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
