/*
 * Serves two script requests: asking for a review and opening the store page. A review request
 * carrying `{"google":1}` first tries the Google Play in-app review through a helper class found
 * by reflection. Otherwise, or if that helper cannot be reached, it falls back to
 * `AppStoreUtils.goToAppStore`. Each outcome goes back to the script as `RATE_SUCCESS` or
 * `RATE_FAILED` with an `ok` field. Listeners are registered in `init` and removed in `onDestroy`.
 */
package com.dramerio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class RatingService implements SDKWrapper.SDKInterface {
    private static final String TAG = "RatingService";
    /**
     * The first two names are events listened for; the last two are dispatched back to the script
     * by `dispatchResult`.
     */
    private static final String RATE_REQUEST_REVIEW = "bridge_s2n_rate_request_review";
    private static final String RATE_OPEN_STORE = "bridge_s2n_rate_open_store";
    private static final String RATE_SUCCESS = "bridge_n2s_rate_success";
    private static final String RATE_FAILED = "bridge_n2s_rate_failed";

    private final JsbBridgeWrapper.OnScriptEventListener requestReviewListener = new JsbBridgeWrapper.OnScriptEventListener() {
        @Override
        public void onScriptEvent(String payload) {
            handleRequestReview(payload);
        }
    };

    private final JsbBridgeWrapper.OnScriptEventListener openStoreListener = new JsbBridgeWrapper.OnScriptEventListener() {
        @Override
        public void onScriptEvent(String payload) {
            handleOpenStore(payload);
        }
    };

    @Override
    public void init(Context context) {
        Log.i(TAG, "RatingService init");

        // Each remove comes before its add, so repeated `init` calls keep only one registration
        // per listener.
        JsbBridgeWrapper.getInstance().removeScriptEventListener(RATE_REQUEST_REVIEW, this.requestReviewListener);
        JsbBridgeWrapper.getInstance().addScriptEventListener(RATE_REQUEST_REVIEW, this.requestReviewListener);
        JsbBridgeWrapper.getInstance().removeScriptEventListener(RATE_OPEN_STORE, this.openStoreListener);
        JsbBridgeWrapper.getInstance().addScriptEventListener(RATE_OPEN_STORE, this.openStoreListener);
    }

    @Override
    public void onDestroy() {
        JsbBridgeWrapper.getInstance().removeScriptEventListener(RATE_REQUEST_REVIEW, this.requestReviewListener);
        JsbBridgeWrapper.getInstance().removeScriptEventListener(RATE_OPEN_STORE, this.openStoreListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SDKWrapper.SDKInterface.super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.SDKInterface.super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        SDKWrapper.SDKInterface.super.onConfigurationChanged(configuration);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.SDKInterface.super.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKWrapper.SDKInterface.super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        SDKWrapper.SDKInterface.super.onPause();
    }

    @Override
    public void onRestart() {
        SDKWrapper.SDKInterface.super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        SDKWrapper.SDKInterface.super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        SDKWrapper.SDKInterface.super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        SDKWrapper.SDKInterface.super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        SDKWrapper.SDKInterface.super.onStart();
    }

    @Override
    public void onStop() {
        SDKWrapper.SDKInterface.super.onStop();
    }

    private void handleRequestReview(String payloadJson) {
        // In-app review is tried only for the Google channel. When `tryGoogleInAppReview` returns
        // true, its callback sends the result, so nothing is dispatched here.
        if (isGoogleChannel(payloadJson) && tryGoogleInAppReview()) {
            return;
        }

        // Only a return of 0 counts as success; both 1 and -1 produce the failed event.
        dispatchResult(AppStoreUtils.goToAppStore(payloadJson) == 0);
    }

    /**
     * Always goes straight to the store, even when the payload has the Google flag.
     */
    private void handleOpenStore(String payloadJson) {
        dispatchResult(AppStoreUtils.goToAppStore(payloadJson) == 0);
    }

    /**
     * Unlike the `AppStoreUtils` parser, the local `parseParams` returns null on empty or bad
     * input, hence the null check.
     */
    private boolean isGoogleChannel(String payloadJson) {
        JSONObject payload = parseParams(payloadJson);
        return payload != null && payload.optInt("google", 0) == 1;
    }

    private JSONObject parseParams(String payloadJson) {
        if (payloadJson == null || payloadJson.isEmpty()) {
            return null;
        }

        try {
            return new JSONObject(payloadJson);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The event name follows `ok`, and the body repeats it. For example, a failure sends
     * `RATE_FAILED` with `{"ok":false}`.
     */
    private void dispatchResult(boolean ok) {
        try {
            JSONObject result = new JSONObject();
            result.put("ok", ok);

            JsbBridgeWrapper.getInstance().dispatchEventToScript(
                    ok ? RATE_SUCCESS : RATE_FAILED,
                    result.toString()
            );
        } catch (Exception e) {
            Log.e(TAG, "dispatchResult error", e);
        }
    }

    /**
     * Passed to the reflected helper, whose `requestReview` must take `(Activity,
     * GoogleReviewCallback)` for the lookup to succeed.
     */
    public interface GoogleReviewCallback {
        void onResult(boolean success, String message);
    }

    /**
     * Returns true once `requestReview` has been invoked, which hands the result dispatch to the
     * callback. Returns false when the class is absent or reflection fails. An exception thrown
     * inside `requestReview` arrives wrapped in `InvocationTargetException` and also yields false,
     * so the caller opens the store.
     */
    private boolean tryGoogleInAppReview() {
        try {
            Class<?> helperClass = Class.forName("com.dramerio.common.RatingServiceGooglePlay");
            Method method = helperClass.getMethod("requestReview", Activity.class, GoogleReviewCallback.class);
            Object instance = helperClass.getDeclaredConstructor().newInstance();
            Activity activity = SDKWrapper.shared().getActivity();

            // On success the result goes out on whatever thread the helper calls back on. On
            // failure the store fallback is posted to the UI thread with `{"google":1}`, so it
            // uses the Play link and Play package.
            method.invoke(instance, activity, (GoogleReviewCallback) (success, message) -> {
                if (success) {
                    dispatchResult(true);
                    return;
                }

                activity.runOnUiThread(() -> dispatchResult(AppStoreUtils.goToAppStore("{\"google\":1}") == 0));
            });

            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        } catch (Exception e) {
            Log.e(TAG, "tryGoogleInAppReview failed", e);
            return false;
        }
    }
}
