package com.dramerio.common;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * The Play in-app review, which RatingService looks up by name. The callback gets true once the
 * launched flow completes, and false with the error's message when either step fails.
 */
public class RatingServiceGooglePlay {

    public void requestReview(Activity activity, RatingService.GoogleReviewCallback callback) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (!request.isSuccessful()) {
                callback.onResult(false, String.valueOf(request.getException()));
                return;
            }
            manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(launch -> {
                if (launch.isSuccessful()) {
                    callback.onResult(true, "");
                } else {
                    callback.onResult(false, String.valueOf(launch.getException()));
                }
            });
        });
    }
}
