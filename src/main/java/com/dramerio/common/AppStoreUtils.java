package com.dramerio.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.cocos.service.SDKWrapper;

import org.json.JSONObject;

public class AppStoreUtils {

    private static final String PKG_MK_HEYTAP = "com.heytap.market";
    private static final String PKG_MK_OPPO = "com.oppo.market";
    private static final String COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg=";
    /**
     * Lowest market version code accepted by `goToOppoAppStore`. A market below it, or one
     * reporting -1 because it is not installed, is skipped.
     */
    private static final int SUPPORT_MK_VERSION = 84000;
    private static final String PKG_MK_GOOGLE_PLAY = "com.android.vending";

    /**
     * Returns -1 when the package is not installed. On API 28 and later it reads the long version
     * code, and on older releases the int one.
     */
    private static long getVersionCode(Activity activity, final String packageName) {
        long versionCode = -1;

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

            if (null != packageInfo) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {

        }

        return versionCode;
    }

    public static int goToAppStore(String payloadJson) {
        try {
            String packageName = PackageUtils.getPackageName();
            JSONObject payload = parseParams(payloadJson);

            if (packageName.endsWith("nearme.gamecenter")) {
                return goToOppoAppStore() ? 0 : 1;
            }

            Uri uri = Uri.parse("market://details?id=" + packageName);

            // The Google flag is checked before the suffixes. A `.huawei` package sent
            // `{"google":1}` therefore still gets the Play link and never reads `appId`.
            if (isGoogleReview(payload)) {
                uri = Uri.parse("market://details?id=" + packageName + "&showAllReviews=true");
            } else if (packageName.endsWith(".huawei")) {
                // `getString` throws when `appId` is absent. The exception lands in the catch,
                // which shows the toast and returns -1.
                String appId = payload.getString("appId");
                uri = Uri.parse("market://com.huawei.appmarket.applink?appId=" + "C" + appId);

            } else if (packageName.endsWith(".vivo")) {
                uri = Uri.parse("market://details?id=" + packageName + "&th_name=need_comment");

            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The payload is unchanged since the first check, so this matches the earlier branch.
            // Other packages get no target package, and the system resolves the link.
            if (isGoogleReview(payload)) {
                intent.setPackage(PKG_MK_GOOGLE_PLAY);
            } else if (packageName.endsWith(".mi")) {
                // Open the link in the Xiaomi market itself
                intent.setPackage("com.xiaomi.market");
            }

            SDKWrapper.shared().getActivity().startActivity(intent);

            return 0;
        } catch (Exception e) {
            // Runs for any failure, including no activity able to handle the link.
            Toast.makeText(SDKWrapper.shared().getActivity(), "跳转失败", Toast.LENGTH_SHORT).show();
            return -1;
        }
    }

    private static boolean goToOppoAppStore() {
        String packageName = PackageUtils.getPackageName();
        String url = COMMENT_DEEPLINK_PREFIX + packageName;

        Activity activity = SDKWrapper.shared().getActivity();

        Uri uri = Uri.parse(url);

        // Heytap is tried first. For example, Heytap at 83000 and OPPO at 84500 sends the link to
        // OPPO.
        if (getVersionCode(activity, PKG_MK_HEYTAP) >= SUPPORT_MK_VERSION) {
            return jumpApp(activity, uri, PKG_MK_HEYTAP);
        }

        if (getVersionCode(activity, PKG_MK_OPPO) >= SUPPORT_MK_VERSION) {
            return jumpApp(activity, uri, PKG_MK_OPPO);
        }

        return false;
    }

    /**
     * True only when `google` is present and equal to 1. A missing key defaults to 0.
     */
    private static boolean isGoogleReview(JSONObject payload) {
        return payload != null && payload.optInt("google", 0) == 1;
    }

    /**
     * Targets one market package and uses request code 100. Returns false when the start throws,
     * for example when that package cannot handle the link.
     */
    private static boolean jumpApp(Activity activity, Uri uri, String marketPackageName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(marketPackageName);
            intent.setData(uri);
            activity.startActivityForResult(intent, 100);

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Never returns null. Null, empty or malformed input yields an empty object, so callers read
     * it without null checks.
     */
    private static JSONObject parseParams(String payloadJson) {
        if (payloadJson == null || payloadJson.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(payloadJson);
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
