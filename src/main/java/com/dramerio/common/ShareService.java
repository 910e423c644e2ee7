/*
 * Opens the Android share chooser for text sent by the script and reports the outcome as a success
 * or failed bridge event. The listener reads `title`, `text` and `url` from the JSON payload and
 * passes them to `share`. `share` picks the content and builds and launches the chooser on the UI
 * thread. `dispatchResult` encodes `ok` plus an optional `code` and `message`. Registration
 * follows the same `init`/`onDestroy` pattern as the other services.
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

import org.json.JSONObject;

public class ShareService implements SDKWrapper.SDKInterface {
    private static final String TAG = "ShareService";
    private static final String SHARE_OPEN = "bridge_s2n_share_open";
    private static final String SHARE_OPEN_SUCCESS = "bridge_n2s_share_open_success";
    private static final String SHARE_OPEN_FAILED = "bridge_n2s_share_open_failed";

    /**
     * Missing fields default to "". A payload that is not a JSON object reports `invalid_payload`
     * with the parser's message.
     */
    private final JsbBridgeWrapper.OnScriptEventListener openListener = new JsbBridgeWrapper.OnScriptEventListener() {
        @Override
        public void onScriptEvent(String payload) {
            try {
                JSONObject json = new JSONObject(payload);
                String title = json.optString("title", "");
                String text = json.optString("text", "");
                String url = json.optString("url", "");

                share(title, text, url);
            } catch (Exception e) {
                dispatchResult(SHARE_OPEN_FAILED, false, "invalid_payload", e.getMessage());
            }
        }
    };

    @Override
    public void init(Context context) {
        Log.i(TAG, "ShareService init");

        JsbBridgeWrapper.getInstance().removeScriptEventListener(SHARE_OPEN, this.openListener);
        JsbBridgeWrapper.getInstance().addScriptEventListener(SHARE_OPEN, this.openListener);
    }

    @Override
    public void onDestroy() {
        JsbBridgeWrapper.getInstance().removeScriptEventListener(SHARE_OPEN, this.openListener);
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

    private void share(String title, String text, String url) {
        // Text wins and the url is used only when text is empty; the two are never combined. For
        // example, empty text with a url shares just the url.
        String content = (text == null || text.isEmpty()) ? url : text;
        // Fails on the caller's thread without touching the UI.
        if (content == null || content.isEmpty()) {
            dispatchResult(SHARE_OPEN_FAILED, false, "empty_text", "分享内容为空");
            return;
        }

        Activity activity = SDKWrapper.shared().getActivity();
        // The intent is built and started on the UI thread, so success and open failures are
        // dispatched from that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The subject extra is added only for a non-empty title.
                    if (title != null && !title.isEmpty()) {
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    }

                    sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The raw title, possibly empty, becomes the chooser heading.
                    Intent chooser = Intent.createChooser(sendIntent, title);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SDKWrapper.shared().getActivity().startActivity(chooser);
                    // Success means the chooser was started, not that the user finished sharing.
                    dispatchResult(SHARE_OPEN_SUCCESS, true, "", "");
                } catch (Exception e) {
                    dispatchResult(SHARE_OPEN_FAILED, false, "open_failed", e.getMessage());
                }
            }
        });
    }

    /**
     * Omits `code` and `message` when they are null or empty. A success therefore sends
     * `{"ok":true}`, and an open failure whose exception has no message sends
     * `{"ok":false,"code":"open_failed"}`.
     */
    private void dispatchResult(String eventName, boolean ok, String code, String message) {
        try {
            JSONObject result = new JSONObject();
            result.put("ok", ok);
            if (code != null && !code.isEmpty()) {
                result.put("code", code);
            }

            if (message != null && !message.isEmpty()) {
                result.put("message", message);
            }

            JsbBridgeWrapper.getInstance().dispatchEventToScript(eventName, result.toString());
        } catch (Exception e) {
            Log.e(TAG, "dispatchResult error", e);
        }
    }
}
