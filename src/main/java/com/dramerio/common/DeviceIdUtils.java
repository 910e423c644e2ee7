/*
 * Reads the `ANDROID_ID` secure setting through the current activity's content resolver. It logs
 * any exception and returns an empty string rather than null.
 */
package com.dramerio.common;

import android.provider.Settings;
import android.util.Log;

import com.cocos.service.SDKWrapper;

public class DeviceIdUtils {
    private static final String TAG = "ihg";

    public static String getAndroidId() {
        String androidId = "";

        try {
            androidId = Settings.Secure.getString(SDKWrapper.shared().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            if (androidId != null) {
                return androidId;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // Reached when the lookup returned null or threw, so the result is never null.
        return androidId != null ? androidId : "";
    }
}
