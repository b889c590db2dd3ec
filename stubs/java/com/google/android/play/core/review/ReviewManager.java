/* Stand-in for Play Core 1.x review (an app-store service, not served here): no store is reached, so a review request never succeeds. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Task.failed(new IllegalStateException("Play Store not available"));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.failed(new IllegalStateException("Play Store not available"));
    }
}
