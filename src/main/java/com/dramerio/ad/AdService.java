/*
 * Receives ad requests from the script side and forwards each to a provider chosen from
 * AdProviderRegistry. init stores the instance, detects the region once and subscribes one
 * listener per request event; onDestroy unsubscribes the same listener objects. Each request takes
 * a unit id from its data, selects a provider for its ad type and the stored region, then calls
 * that provider. For preload and show requests with no provider, it reports "no-provider" through
 * AdEventBus.
 */
package com.dramerio.ad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;

import org.json.JSONObject;

/**
 * 广告服务入口，实现 {@link SDKWrapper.SDKInterface}。
 *
 * 职责：
 *   1. 接 TS 侧 9 个 bridge_s2n_ad_* 事件，按 AdType 从 registry 选 Provider 派发
 *   2. 启动时输出当前区域与已注册的 Provider 数量
 */
public class AdService implements SDKWrapper.SDKInterface {

    private static final String TAG = "AdService";
    /**
     * Set only by init, so get returns null until the service has been initialised.
     */
    private static AdService sInst;
    /**
     * Fixed at init; a later RegionDetector.setCached does not change the value already stored
     * here.
     */
    private Region mRegion;

    public static AdService get() {
        return sInst;
    }

    public AdService() {}

    @Override
    public void init(Context context) {
        sInst = this;
        mRegion = RegionDetector.detect();
        Log.i(TAG, "AdService init, region=" + mRegion
            + ", providers=" + AdProviderRegistry.count());

        JsbBridgeWrapper jsb = JsbBridgeWrapper.getInstance();
        // Listeners are final fields rather than inline lambdas because removal in onDestroy needs
        // the identical object that was added. The init event itself only logs and selects no
        // provider.
        jsb.addScriptEventListener(AdEvents.S2N_INIT, mOnInitListener);

        jsb.addScriptEventListener(AdEvents.S2N_PRELOAD_REWARD, mPreloadRewardListener);
        jsb.addScriptEventListener(AdEvents.S2N_SHOW_REWARD,    mShowRewardListener);
        jsb.addScriptEventListener(AdEvents.S2N_CANCEL_REWARD,  mCancelRewardListener);

        jsb.addScriptEventListener(AdEvents.S2N_PRELOAD_INTER,  mPreloadInterListener);
        jsb.addScriptEventListener(AdEvents.S2N_SHOW_INTER,     mShowInterListener);

        jsb.addScriptEventListener(AdEvents.S2N_SHOW_SPLASH,    mShowSplashListener);

        jsb.addScriptEventListener(AdEvents.S2N_SHOW_BANNER,    mShowBannerListener);
        jsb.addScriptEventListener(AdEvents.S2N_HIDE_BANNER,    mHideBannerListener);
    }

    @Override
    public void onDestroy() {
        JsbBridgeWrapper jsb = JsbBridgeWrapper.getInstance();
        jsb.removeScriptEventListener(AdEvents.S2N_INIT, mOnInitListener);

        jsb.removeScriptEventListener(AdEvents.S2N_PRELOAD_REWARD, mPreloadRewardListener);
        jsb.removeScriptEventListener(AdEvents.S2N_SHOW_REWARD,    mShowRewardListener);
        jsb.removeScriptEventListener(AdEvents.S2N_CANCEL_REWARD,  mCancelRewardListener);

        jsb.removeScriptEventListener(AdEvents.S2N_PRELOAD_INTER,  mPreloadInterListener);
        jsb.removeScriptEventListener(AdEvents.S2N_SHOW_INTER,     mShowInterListener);

        jsb.removeScriptEventListener(AdEvents.S2N_SHOW_SPLASH,    mShowSplashListener);

        jsb.removeScriptEventListener(AdEvents.S2N_SHOW_BANNER,    mShowBannerListener);
        jsb.removeScriptEventListener(AdEvents.S2N_HIDE_BANNER,    mHideBannerListener);
    }

    /**
     * Accepts JSON or a bare id: '{"adUnitId":"abc"}' gives "abc" and '{}' gives "". Plain "abc"
     * fails JSON parsing and is returned unchanged, and null or empty gives "".
     */
    private static String parseAdUnitId(String data) {
        if (data == null || data.isEmpty()) return "";
        try {
            return new JSONObject(data).optString("adUnitId", "");
        } catch (Exception e) {
            // 非 JSON 时把原始字符串当作 adUnitId
            return data;
        }
    }

    // === init ===
    private final JsbBridgeWrapper.OnScriptEventListener mOnInitListener =
        eventData -> Log.i(TAG, "ad init from ts");

    // === reward ===
    private final JsbBridgeWrapper.OnScriptEventListener mPreloadRewardListener = data -> {
        String unitId = parseAdUnitId(data);
        // The provider is selected afresh on every request, so preload and show can reach
        // different providers if the registry changes between them.
        AdProvider p = AdProviderRegistry.select(AdType.REWARD, mRegion);
        if (p == null) {
            AdEventBus.dispatchRewardFailed(unitId, "no-provider");
            return;
        }
        p.preloadReward(unitId);
    };

    private final JsbBridgeWrapper.OnScriptEventListener mShowRewardListener = data -> {
        String unitId = parseAdUnitId(data);
        AdProvider p = AdProviderRegistry.select(AdType.REWARD, mRegion);
        if (p == null) {
            AdEventBus.dispatchRewardFailed(unitId, "no-provider");
            return;
        }
        p.showReward(unitId);
    };

    private final JsbBridgeWrapper.OnScriptEventListener mCancelRewardListener = data -> {
        String unitId = parseAdUnitId(data);
        AdProvider p = AdProviderRegistry.select(AdType.REWARD, mRegion);
        // A cancel with no provider is dropped silently; no failure event is sent.
        if (p == null) return;
        p.cancelReward(unitId);
    };

    // === interstitial ===
    private final JsbBridgeWrapper.OnScriptEventListener mPreloadInterListener = data -> {
        String unitId = parseAdUnitId(data);
        AdProvider p = AdProviderRegistry.select(AdType.INTERSTITIAL, mRegion);
        if (p == null) {
            AdEventBus.dispatchInterstitialFailed(unitId, "no-provider");
            return;
        }
        p.preloadInterstitial(unitId);
    };

    private final JsbBridgeWrapper.OnScriptEventListener mShowInterListener = data -> {
        String unitId = parseAdUnitId(data);
        AdProvider p = AdProviderRegistry.select(AdType.INTERSTITIAL, mRegion);
        if (p == null) {
            AdEventBus.dispatchInterstitialFailed(unitId, "no-provider");
            return;
        }
        p.showInterstitial(unitId);
    };

    // === splash ===
    private final JsbBridgeWrapper.OnScriptEventListener mShowSplashListener = data -> {
        String unitId = parseAdUnitId(data);
        AdProvider p = AdProviderRegistry.select(AdType.SPLASH, mRegion);
        if (p == null) {
            AdEventBus.dispatchSplashFailed(unitId, "no-provider");
            return;
        }
        p.showSplash(unitId);
    };

    // === banner ===
    // 数据格式："adUnitId" 或 "adUnitId|top"
    private final JsbBridgeWrapper.OnScriptEventListener mShowBannerListener = data -> {
        // Banner data does not go through parseAdUnitId, so JSON input would be used verbatim as
        // the unit id.
        String unitId = data;
        BannerPosition position = BannerPosition.BOTTOM;
        if (data != null && data.contains("|")) {
            // Limit 2 splits only at the first pipe: "u1|TOP" gives u1 at TOP, "u1|top|x" gives u1
            // at BOTTOM because "top|x" does not match, and "u1" alone stays BOTTOM. Null data
            // reaches the provider as a null unit id.
            String[] arr = data.split("\\|", 2);
            unitId = arr[0];
            if ("top".equalsIgnoreCase(arr[1])) position = BannerPosition.TOP;
        }
        AdProvider p = AdProviderRegistry.select(AdType.BANNER, mRegion);
        if (p == null) {
            AdEventBus.dispatchBannerFailed(unitId, "no-provider");
            return;
        }
        p.showBanner(unitId, position);
    };

    private final JsbBridgeWrapper.OnScriptEventListener mHideBannerListener = data -> {
        // Hide uses the raw string with no pipe parsing, so data like "u1|top" is passed whole as
        // the unit id.
        String unitId = (data == null) ? "" : data;
        AdProvider p = AdProviderRegistry.select(AdType.BANNER, mRegion);
        // Like cancel, a hide with no provider is dropped without a failure event.
        if (p == null) return;
        p.hideBanner(unitId);
    };

    // === 其余生命周期回调转发给 SDKInterface 的默认实现 ===
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The remaining lifecycle callbacks only delegate to the interface defaults; ad handling
        // does not react to them.
        SDKWrapper.SDKInterface.super.onActivityResult(requestCode, resultCode, data);
    }
    @Override public void onBackPressed() {
        SDKWrapper.SDKInterface.super.onBackPressed();
    }
    @Override public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.SDKInterface.super.onConfigurationChanged(newConfig);
    }
    @Override public void onLowMemory() {
        SDKWrapper.SDKInterface.super.onLowMemory();
    }
    @Override public void onNewIntent(Intent intent) {
        SDKWrapper.SDKInterface.super.onNewIntent(intent);
    }
    @Override public void onPause() {
        SDKWrapper.SDKInterface.super.onPause();
    }
    @Override public void onRestart() {
        SDKWrapper.SDKInterface.super.onRestart();
    }
    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.SDKInterface.super.onRestoreInstanceState(savedInstanceState);
    }
    @Override public void onResume() {
        SDKWrapper.SDKInterface.super.onResume();
    }
    @Override public void onSaveInstanceState(Bundle outState) {
        SDKWrapper.SDKInterface.super.onSaveInstanceState(outState);
    }
    @Override public void onStart() {
        SDKWrapper.SDKInterface.super.onStart();
    }
    @Override public void onStop() {
        SDKWrapper.SDKInterface.super.onStop();
    }
}
