package com.dramerio.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;
import com.cocos.service.a_2;

/**
 * Lets script send "bridge_move_to_background" to move the whole task to the background rather
 * than finishing the activity.
 */
public class BackButtonService implements SDKWrapper.SDKInterface {
    private static final String TAG = "BackButtonService";
    private static final String MOVE_TO_BACKGROUND = "bridge_move_to_background";

    private final JsbBridgeWrapper.OnScriptEventListener moveToBackgroundListener = new JsbBridgeWrapper.OnScriptEventListener() {
        @Override
        public void onScriptEvent(String payload) {

            // The payload is ignored. Passing true moves the task back no matter which activity in
            // it is on top.
            SDKWrapper.shared().getActivity().moveTaskToBack(true);
        }
    };

    @Override
    public void init(Context context) {
        Log.i(TAG, "BackButtonService init");

        // Removing before adding means a repeated init does not register the same listener twice.
        JsbBridgeWrapper.getInstance().removeScriptEventListener(MOVE_TO_BACKGROUND, this.moveToBackgroundListener);
        JsbBridgeWrapper.getInstance().addScriptEventListener(MOVE_TO_BACKGROUND, this.moveToBackgroundListener);
    }

    @Override
    public void onDestroy() {
        // Removal uses the same final listener instance that init registered.
        JsbBridgeWrapper.getInstance().removeScriptEventListener(MOVE_TO_BACKGROUND, this.moveToBackgroundListener);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        a_2.b(this, i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        a_2.c(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        a_2.d(this, configuration);
    }

    @Override
    public void onLowMemory() {
        a_2.f(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        a_2.g(this, intent);
    }

    @Override
    public void onPause() {
        a_2.h(this);
    }

    @Override
    public void onRestart() {
        a_2.i(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        a_2.j(this, bundle);
    }

    @Override
    public void onResume() {
        a_2.k(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        a_2.l(this, bundle);
    }

    @Override
    public void onStart() {
        a_2.m(this);
    }

    @Override
    public void onStop() {
        a_2.n(this);
    }
}
