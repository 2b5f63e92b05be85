/* Stand-in for Play in-app review (com.google.android.play.core.review): makes the review manager. */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
