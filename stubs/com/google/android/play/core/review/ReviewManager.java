/* Stand-in for Play in-app review (com.google.android.play.core.review): with no Play Store, every review flow is granted and completes at once, showing nothing. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null);
    }
}
