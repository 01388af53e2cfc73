// Stand-in for Play in-app review's ReviewManagerFactory (com.google.android.play:core review): there is no
// store here, so it gives the same manager as the testing one.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
