/*
 * Reads the running app's package name and string values from its manifest meta-data, both through
 * the activity held by `SDKWrapper`.
 */
package com.dramerio.common;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cocos.service.SDKWrapper;

public class PackageUtils {

    /**
     * Returns "" when the key is missing, its value is null, or any lookup fails. A non-string
     * value is converted with `String.valueOf` and trimmed.
     */
    public static String getManifestMeta(String key) {
        try {
            Activity activity = SDKWrapper.shared().getActivity();
            ApplicationInfo ai = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            Bundle meta = ai.metaData;
            if (meta != null && meta.containsKey(key)) {

                Object raw = meta.get(key);
                if (raw == null) return "";

                String value = String.valueOf(raw).trim();

                // Strips one pair of surrounding double quotes, so `"abc"` becomes `abc`. A lone
                // `"` of length 1 is returned unchanged.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    return value.substring(1, value.length() - 1);
                }
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getPackageName() {
        return SDKWrapper.shared().getActivity().getPackageName();
    }
}
