/*
 * Forwards analytics calls from the script side to the UMeng SDK. `init` pre-initializes UMeng
 * with the context and registers two bridge listeners. Full initialization waits until the script
 * sends the init event, and track events arriving before that are dropped. Each track event
 * supplies an `event_name` and optional `properties`, which `toEventMap` flattens before they go
 * to `MobclickAgent.onEventObject`.
 */
package com.dramerio.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMengService implements SDKWrapper.SDKInterface {
    private static final String TAG = "UMeng";
    private static final String INIT_EVENT = "bridge_init";
    private static final String TRACK_EVENT = "bridge_track_event";

    /**
     * Set only after `UMConfigure.init` returns. It makes later init events no-ops and gates every
     * track event.
     */
    private boolean hasInitialized = false;
    private final JsbBridgeWrapper.OnScriptEventListener initEventListener = new JsbBridgeWrapper.OnScriptEventListener() {
        @Override
        public void onScriptEvent(String payload) {
            try {
                // If init throws, the flag stays false, so a later init event tries again.
                initUMeng();
            } catch (Exception e) {
                Log.e(TAG, "umeng init failed: " + e);
            }
        }
    };

    private final JsbBridgeWrapper.OnScriptEventListener trackEventListener = new JsbBridgeWrapper.OnScriptEventListener() {
        @Override
        public void onScriptEvent(String payload) {
            // Events before initialization are discarded, not queued.
            if (!hasInitialized) {
                Log.w(TAG, "track ignored before UMeng init");
                return;
            }

            try {
                // A payload that is not a JSON object is caught below and only logged.
                JSONObject payloadJson = new JSONObject(payload);
                String eventName = payloadJson.optString("event_name", "");
                if (eventName.isEmpty()) {
                    Log.w(TAG, "track ignored: empty event_name");
                    return;
                }

                // A missing or non-object `properties` yields an empty map, because
                // `optJSONObject` returns null and `toEventMap` handles that.
                Map<String, Object> propertiesMap = toEventMap(payloadJson.optJSONObject("properties"));
                MobclickAgent.onEventObject(SDKWrapper.shared().getActivity(), eventName, propertiesMap);
                Log.i(TAG, "track event: " + eventName + ", properties: " + propertiesMap);
            } catch (Exception e) {
                Log.e(TAG, "track event parse failed: " + e);
            }
        }
    };

    @Override
    public void init(Context context) {
        Log.i(TAG, "UMengService init");

        // Pre-initialization runs at registration time, before any script event, while full init
        // waits for the init event.
        UMConfigure.preInit(context, null, null);
        JsbBridgeWrapper.getInstance().removeScriptEventListener(INIT_EVENT, this.initEventListener);
        JsbBridgeWrapper.getInstance().addScriptEventListener(INIT_EVENT, this.initEventListener);
        JsbBridgeWrapper.getInstance().removeScriptEventListener(TRACK_EVENT, this.trackEventListener);
        JsbBridgeWrapper.getInstance().addScriptEventListener(TRACK_EVENT, this.trackEventListener);
    }

    @Override
    public void onDestroy() {
        JsbBridgeWrapper.getInstance().removeScriptEventListener(INIT_EVENT, this.initEventListener);
        JsbBridgeWrapper.getInstance().removeScriptEventListener(TRACK_EVENT, this.trackEventListener);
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

    private void initUMeng() {
        // Idempotent: repeated init events after the first success do nothing.
        if (hasInitialized) return;

        // Uses the current activity from `SDKWrapper`, not the context given to `init`.
        UMConfigure.init(SDKWrapper.shared().getActivity(), UMConfigure.DEVICE_TYPE_PHONE, "");
        hasInitialized = true;
    }

    /**
     * Builds a flat map from the JSON object. Empty keys and null or JSON-null values are skipped.
     * Strings, numbers and booleans are kept as they are, and anything else is stringified. For
     * example, `{"a":1,"b":{"c":2},"d":null}` becomes `a=1, b={"c":2}`.
     */
    private static Map<String, Object> toEventMap(JSONObject json) {
        Map<String, Object> result = new HashMap<>();
        if (json == null) {
            return result;
        }

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key == null || key.isEmpty()) continue;

            Object value = json.opt(key);
            if (value == null || value == JSONObject.NULL) continue;

            if (value instanceof String
                    || value instanceof Number
                    || value instanceof Boolean) {
                result.put(key, value);
            } else {
                result.put(key, String.valueOf(value));
            }
        }
        return result;
    }
}
