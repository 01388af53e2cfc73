// Stand-in for Play in-app review's FakeReviewManager (com.google.android.play:core review.testing): a request
// completes with a ReviewInfo and a launch completes, with no store UI.
package com.google.android.play.core.review.testing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

public class FakeReviewManager implements ReviewManager {
    public FakeReviewManager(Context context) {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Log.i("ReviewManager", "launchReviewFlow (stand-in, no store UI)");
        return new Task<>(null);
    }
}
