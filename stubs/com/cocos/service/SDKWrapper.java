// Stand-in for the Cocos engine's SDKWrapper, which no registry serves. It holds the activity and
// the app's services: init calls each service's init, onDestroy forwards to each of them.
package com.cocos.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In this stub only init and onDestroy reach the services; it has no onResume, onPause or other
 * lifecycle methods, which the Cocos engine's SDKWrapper forwards to each service.
 */
public final class SDKWrapper {

    public interface SDKInterface {
        default void init(Context context) {}
        default void onDestroy() {}
        default void onActivityResult(int requestCode, int resultCode, Intent data) {}
        default void onBackPressed() {}
        default void onConfigurationChanged(Configuration newConfig) {}
        default void onLowMemory() {}
        default void onNewIntent(Intent intent) {}
        default void onPause() {}
        default void onRestart() {}
        default void onRestoreInstanceState(Bundle savedInstanceState) {}
        default void onResume() {}
        default void onSaveInstanceState(Bundle outState) {}
        default void onStart() {}
        default void onStop() {}
    }

    private static final SDKWrapper sInstance = new SDKWrapper();

    private Activity mActivity;
    private final List<SDKInterface> mServices = new ArrayList<>();

    public static SDKWrapper shared() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void init(Activity activity, SDKInterface... services) {
        mActivity = activity;
        mServices.clear();
        mServices.addAll(Arrays.asList(services));
        for (SDKInterface service : mServices) {
            service.init(activity);
        }
    }

    public void onDestroy() {
        for (SDKInterface service : mServices) {
            service.onDestroy();
        }
        mServices.clear();
    }
}
