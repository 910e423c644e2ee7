/*
 * Lets the script side send the app to the background. When the bridge event arrives, the listener
 * calls `moveTaskToBack(true)`, which hides the task without finishing the activity. The listener
 * is registered in `init` and removed in `onDestroy`. Every other lifecycle callback only forwards
 * to the default method of `SDKInterface`.
 */
package com.dramerio.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;

public class BackButtonService implements SDKWrapper.SDKInterface {
    private static final String TAG = "BackButtonService";
    private static final String MOVE_TO_BACKGROUND = "bridge_move_to_background";

    /**
     * Held in a final field so the same instance is passed to both add and remove. The event
     * payload is ignored.
     */
    private final JsbBridgeWrapper.OnScriptEventListener moveToBackgroundListener = new JsbBridgeWrapper.OnScriptEventListener() {
        @Override
        public void onScriptEvent(String payload) {

            // Passing true moves the whole task back even when this activity is not the task's
            // root.
            SDKWrapper.shared().getActivity().moveTaskToBack(true);
        }
    };

    @Override
    public void init(Context context) {
        Log.i(TAG, "BackButtonService init");

        // Removing before adding means a repeated `init` does not leave this listener registered
        // twice.
        JsbBridgeWrapper.getInstance().removeScriptEventListener(MOVE_TO_BACKGROUND, this.moveToBackgroundListener);
        JsbBridgeWrapper.getInstance().addScriptEventListener(MOVE_TO_BACKGROUND, this.moveToBackgroundListener);
    }

    @Override
    public void onDestroy() {
        // Unregisters so the bridge no longer calls into this service after the activity is
        // destroyed.
        JsbBridgeWrapper.getInstance().removeScriptEventListener(MOVE_TO_BACKGROUND, this.moveToBackgroundListener);
    }

    /**
     * This and the following overrides add no behavior; each only delegates to the interface
     * default.
     */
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
}
