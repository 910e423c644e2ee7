/*
 * Decides whether ads run in DOMESTIC or OVERSEAS mode and caches the answer. detect reads the
 * manifest flag first and falls back to the device locale.
 */
package com.dramerio.ad;

import android.util.Log;

import com.dramerio.common.PackageUtils;

import java.util.Locale;

/**
 * 区域检测。
 *
 * Region 由工程 manifest meta 显式声明；缺省按 Locale.country 兜底。结果会被缓存。
 */
public final class RegionDetector {

    private static final String TAG = "RegionDetector";
    private static final String META_REGION = "ihg_ad_region";

    private static Region sCached;

    /**
     * 检测逻辑：
     * 1. 读 manifest meta ihg_ad_region（domestic / overseas）-> 直接采用
     * 2. 未填时 fallback CN -> DOMESTIC，其他 -> OVERSEAS
     */
    public static synchronized Region detect() {
        if (sCached != null) return sCached;

        String flag = PackageUtils.getManifestMeta(META_REGION);
        if ("domestic".equalsIgnoreCase(flag)) {
            sCached = Region.DOMESTIC;
        } else if ("overseas".equalsIgnoreCase(flag)) {
            sCached = Region.OVERSEAS;
        } else {
            // 兜底：按国家码。
            String country = Locale.getDefault().getCountry();
            Log.i(TAG, "No ihg_ad_region meta, fallback to locale country: " + country);
            // Any country other than CN, including an empty country code, yields OVERSEAS.
            sCached = "CN".equalsIgnoreCase(country) ? Region.DOMESTIC : Region.OVERSEAS;
        }
        return sCached;
    }

    /** 强制覆盖缓存的区域。 */
    static synchronized void setCached(Region r) {
        // Passing null clears the cache, so the next detect runs again; AdService keeps the region
        // it read at init either way.
        sCached = r;
    }

    private RegionDetector() {}
}
