/*
 * Serves reward and interstitial ads through the XiaoMi mediation SDK as an AdProvider, and
 * answers banner and splash requests with a not-supported failure. init registers the provider at
 * once but starts the SDK only when the bridge_init script event arrives; the media id, media name
 * and posId map come from manifest meta-data. Each ad type caches at most one loaded ad in a
 * field: preload fills it, show uses it or loads and shows on arrival, and each show starts a
 * reload that replaces it. Every outcome reaches callers only through AdEventBus dispatches, and
 * the sdkInited flag gates all loads.
 */
package com.cocos.xiaomi.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;
import com.dramerio.ad.AdEventBus;
import com.dramerio.ad.AdProvider;
import com.dramerio.ad.AdProviderRegistry;
import com.dramerio.ad.AdType;
import com.dramerio.ad.BannerPosition;
import com.dramerio.ad.Region;
import com.dramerio.common.PackageUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 小米广告服务，基于 XiaoMi 广告 SDK（com.xiaomi.ad.mediation）实现激励视频与插屏广告，
 * 通过 {@link AdProvider} 契约对外暴露。
 *
 * 仅支持国内区域，优先级 200；SDK 初始化推迟到收到 bridge_init 信号时进行。
 *
 * 广告 posId 来自 Manifest meta-data 的 xiaomi_ad_pos_map（逻辑 adUnitId → 渠道 posId 映射），
 * 经 {@link #resolvePosId} 查表；未登记则退回用 adUnitId 作 posId。
 */
public class XiaoMiAdService implements SDKWrapper.SDKInterface, AdProvider {

    private static final String TAG = "XiaoMiAdService";
    /**
     * Same text as Constants.INIT.
     */
    private static final String INIT_EVENT = "bridge_init";
    private static final String META_MEDIA_ID = "xiaomi_ad_media_id";
    private static final String META_MEDIA_NAME = "xiaomi_ad_media_name";
    private static final String META_POS_MAP = "xiaomi_ad_pos_map";

    /**
     * Read by both load methods, set just before the SDK init call and cleared again by its
     * failure callback.
     */
    private volatile boolean sdkInited = false;
    // 逻辑 adUnitId → 渠道 posId 映射（SDK 初始化时从 Manifest meta-data 读入），调 SDK 时查表
    private final Map<String, String> mPosIdMap = new HashMap<>();

    /**
     * Null while nothing is cached or a load is in flight; set only by the load callback and
     * cleared at the start of each load, by a display error or by onDestroy.
     */
    private MMRewardVideoAd rewardAd = null;
    private MMFullScreenInterstitialAd interstitialAd = null;
    /**
     * Used only to read the app's debuggable flag when building the SDK config.
     */
    private Context mAppContext;

    // bridge_init 信号触发 SDK init
    private final JsbBridgeWrapper.OnScriptEventListener mInitEventListener = arg -> {
        Log.i(TAG, "XiaoMi ad received bridge_init, start SDK init");
        // The event argument is ignored; any bridge_init payload triggers the same init attempt.
        initSdk();
    };

    @Override
    public void init(Context context) {
        mAppContext = context.getApplicationContext();
        // Removing before adding leaves one registration when init is called more than once, so a
        // single bridge_init does not run initSdk twice.
        JsbBridgeWrapper.getInstance().removeScriptEventListener(INIT_EVENT, mInitEventListener);
        JsbBridgeWrapper.getInstance().addScriptEventListener(INIT_EVENT, mInitEventListener);
        // Registered before the SDK starts, so ad calls can arrive early; until bridge_init they
        // fail with "XiaoMi ad SDK not inited".
        AdProviderRegistry.register(this);
        Log.i(TAG, "XiaoMiAdService registered (SDK init deferred until bridge_init)");
    }

    private void initSdk() {
        // Repeated bridge_init signals are no-ops once the SDK call has gone out, unless it failed.
        if (sdkInited) {
            Log.i(TAG, "XiaoMi ad SDK already inited, skip");
            return;
        }
        // mediaId / mediaName 从 Manifest meta-data 读
        String mediaId = PackageUtils.getManifestMeta(META_MEDIA_ID);
        String mediaName = PackageUtils.getManifestMeta(META_MEDIA_NAME);
        // Returns without setting sdkInited, so every load keeps failing fast and a later
        // bridge_init tries again.
        if (mediaId == null || mediaId.isEmpty() || mediaName == null || mediaName.isEmpty()) {
            Log.w(TAG, "No xiaomi_ad_media_id/xiaomi_ad_media_name meta-data, skip XiaoMi ad SDK init");
            return;
        }
        // Re-read on every attempt; put overwrites keys already present and keeps the rest.
        loadPosIdMap();
        Log.i(TAG, "XiaoMi ad SDK init: mediaId=" + mediaId + ", mediaName=" + mediaName);

        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
            .setDebug((mAppContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            .build();
        // Set before the call, not in onSuccess, so loads may start before the SDK reports success;
        // onFailed resets it, so a later bridge_init tries again.
        sdkInited = true;
        MiMoNewSdk.init(SDKWrapper.shared().getActivity(), mediaId, mediaName, config,
                new IMediationConfigInitListener() {
                        public void onSuccess() {
                            Log.i(TAG, "XiaoMi ad SDK init success");
                        }

                        public void onFailed(int code) {
                            Log.i(TAG, "XiaoMi ad SDK init failed: " + code);
                            sdkInited = false;
                        }
                    });
        // Logged as soon as the call returns, whether or not the listener has reported yet.
        Log.i(TAG, "XiaoMi ad SDK inited, mediaId=" + mediaId);
    }

    @Override
    public void onDestroy() {
        // sdkInited is left untouched; dropping both cached ads makes the next show start a fresh
        // load.
        JsbBridgeWrapper.getInstance().removeScriptEventListener(INIT_EVENT, mInitEventListener);
        rewardAd = null;
        interstitialAd = null;
    }

    @Override
    public String getName() {
        return "channel-xiaomi";
    }

    @Override
    public Set<AdType> supportedTypes() {
        return EnumSet.of(AdType.REWARD, AdType.INTERSTITIAL);
    }

    @Override
    public boolean supportsRegion(Region r) {
        return r == Region.DOMESTIC;
    }

    @Override
    public int priorityFor(AdType t, Region r) {
        // Zero marks the pair as unserved; for example REWARD in DOMESTIC gives 200, while REWARD
        // in any other region gives 0.
        if (r != Region.DOMESTIC) return 0;
        if (!supportedTypes().contains(t)) return 0;
        return 200;
    }

    @Override
    public void showBanner(String adUnitId, BannerPosition pos) {
        Log.w(TAG, "XiaoMi ad plugin does not support banner ad");
        // A failure is dispatched so a caller waiting on the banner still gets a result.
        AdEventBus.dispatchBannerFailed(adUnitId, "not-supported");
    }

    @Override
    public void preloadReward(String adUnitId) {
        // 已缓存则直接派发 loaded，否则后台预加载
        if (rewardAd != null) {
            // The cache is not keyed by adUnitId, so a cached reward ad answers for whichever id
            // is passed.
            AdEventBus.dispatchRewardLoaded(adUnitId);
        } else {
            loadRewardAd(adUnitId, false);
        }
    }

    @Override
    public void showReward(String adUnitId) {
        // Read once into a local so the null check and the show use the same ad even if a reload
        // clears the field meanwhile.
        MMRewardVideoAd ad = rewardAd;
        if (ad != null) {
            showRewardAd(ad, adUnitId);
            return;
        }
        // No cached ad: load with needDispatch true so it is shown as soon as it arrives, or fails
        // at once if the SDK is not started.
        loadRewardAd(adUnitId, true);
    }

    @Override
    public void cancelReward(String adUnitId) {
        AdProvider.super.cancelReward(adUnitId);
    }

    @Override
    public void preloadInterstitial(String adUnitId) {
        // 已缓存则直接派发 loaded，否则后台预加载
        if (interstitialAd != null) {
            AdEventBus.dispatchInterstitialLoaded(adUnitId);
        } else {
            loadInterstitialAd(adUnitId, false);
        }
    }

    @Override
    public void showInterstitial(String adUnitId) {
        MMFullScreenInterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.showAd(SDKWrapper.shared().getActivity());
            // Unlike reward ads, which reload in onAdShown, the reload starts right after showAd
            // returns, with needDispatch false so the next ad is only cached.
            loadInterstitialAd(adUnitId, false);
        } else {
            // No close or click events are dispatched for interstitials; the caller sees loaded
            // and then the ad appears.
            loadInterstitialAd(adUnitId, true);
        }
    }

    @Override
    public void showSplash(String adUnitId) {
        Log.w(TAG, "XiaoMi ad plugin does not support splash ad");
        AdEventBus.dispatchSplashFailed(adUnitId, "not-supported");
    }

    @Override
    public void hideBanner(String adUnitId) {
        // 当前不支持 banner
    }

    // ─── 私有实现 ───────────────────────────

    /**
     * 从 Manifest meta-data 的 xiaomi_ad_pos_map（JSON，map<logical adUnitId, 渠道 posId>）
     * 读入映射表；值为空的项忽略。
     */
    private void loadPosIdMap() {
        String mapJson = PackageUtils.getManifestMeta(META_POS_MAP);
        if (mapJson == null || mapJson.isEmpty()) {
            // mPosIdMap keeps whatever it already held, so resolvePosId passes every id through
            // unchanged unless a prior attempt filled it.
            Log.w(TAG, "No xiaomi_ad_pos_map meta-data, fallback to raw adUnitId");
            return;
        }
        try {
            // A malformed string throws here, before any entry is added, so a parse failure leaves
            // the map unchanged.
            JSONObject obj = new JSONObject(mapJson);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString turns non-string values into text, so {"reward_main":12345,"x":""}
                // maps reward_main to "12345" and skips x.
                String posId = obj.optString(key, "");
                if (!posId.isEmpty()) mPosIdMap.put(key, posId);
            }
            Log.i(TAG, "posMap loaded, size=" + mPosIdMap.size() + ", map=" + mPosIdMap);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to parse xiaomi_ad_pos_map: " + mapJson, t);
        }
    }

    /** 逻辑 adUnitId → 渠道 posId（已登记则查表，未登记则退回用 adUnitId 自身）。 */
    private String resolvePosId(String adUnitId) {
        // With the map {"reward_main":"abc123"}, "reward_main" resolves to "abc123" and "other" is
        // returned as "other".
        String posId = mPosIdMap.get(adUnitId);
        return posId != null ? posId : adUnitId;
    }

    private void loadInterstitialAd(String adUnitId, final boolean needDispatch) {
        if (!sdkInited) {
            // Fails immediately and leaves the cached interstitial untouched.
            AdEventBus.dispatchInterstitialFailed(adUnitId, "XiaoMi ad SDK not inited");
            return;
        }
        // Cleared before loading, so while this load is in flight preloadInterstitial starts
        // another load and showInterstitial loads and shows on arrival.
        interstitialAd = null;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Fixed portrait sizes of 1080 by 1920 for both image and view, matching the vertical
        // orientation below.
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        adConfig.setInsertActivity(SDKWrapper.shared().getActivity());

        // A new loader is created for every load, using the activity current at call time and the
        // resolved posId.
        MMAdFullScreenInterstitial mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(SDKWrapper.shared().getActivity(), resolvePosId(adUnitId));
        // onCreate is called on the new loader before load.
        mmAdFullScreenInterstitial.onCreate();
        // load() 只是触发异步加载；加载成功回调里缓存广告，needDispatch 时随即展示
        mmAdFullScreenInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                Log.i(TAG, "Preload interstitial ad failed: " + error);
                // No retry is made; the cache stays null until the next preload or show.
                AdEventBus.dispatchInterstitialFailed(adUnitId, String.valueOf(error));
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                Log.i(TAG, "Preload interstitial ad success");
                // Cached and reported as loaded even when it is about to be shown.
                interstitialAd = ad;
                AdEventBus.dispatchInterstitialLoaded(adUnitId);
                if (!needDispatch) {
                    return;
                }
                ad.showAd(SDKWrapper.shared().getActivity());
                // As in showInterstitial, the reload clears the ad just shown.
                loadInterstitialAd(adUnitId, false);
            }
        });
    }

    private void loadRewardAd(String adUnitId, final boolean needDispatch) {
        if (!sdkInited) {
            // Same fast failure as for interstitials; the cached reward ad is kept.
            AdEventBus.dispatchRewardFailed(adUnitId, "XiaoMi ad SDK not inited");
            return;
        }
        // As with interstitials, a second call during an in-flight load starts another load
        // because the cache reads as empty.
        rewardAd = null;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.setRewardVideoActivity(SDKWrapper.shared().getActivity());
        // The posId is resolved per call, so map changes from a later init attempt take effect on
        // the next load.
        MMAdRewardVideo mmAdRewardVideo = new MMAdRewardVideo(SDKWrapper.shared().getActivity(), resolvePosId(adUnitId));

        mmAdRewardVideo.onCreate();
        // load() 只是触发异步加载；加载成功回调里缓存广告并派发 loaded，needDispatch 时随即展示
        mmAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Log.i(TAG, "Preload rewarded ad failed: " + error);
                // When needDispatch is true the caller receives only this failure and nothing is
                // shown.
                AdEventBus.dispatchRewardFailed(adUnitId, String.valueOf(error));
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                Log.i(TAG, "Preload rewarded ad success.");
                // Cached before the show; the reload started in onAdShown then replaces it.
                rewardAd = ad;
                AdEventBus.dispatchRewardLoaded(adUnitId);
                if (!needDispatch) {
                    return;
                }

                // Shows the ad from this callback, not the field, so a concurrent clear cannot
                // swap it.
                showRewardAd(ad, adUnitId);

            }
        });
    }

    private void showRewardAd(MMRewardVideoAd ad, String adUnitId) {
        // 关闭时派发 dispatchRewardClosed，带上是否已获得奖励
        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            // Starts false for each show; for example a video skipped before onAdReward closes
            // with rewarded false.
            private boolean rewarded = false;

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                Log.i(TAG, "激励广告点击");
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                Log.i(TAG, "Reward ad closed");
                // The third argument is always 0 here.
                AdEventBus.dispatchRewardClosed(adUnitId, rewarded, 0);
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward mmAdReward) {
                Log.i(TAG, "Reward ad rewarded: " + mmAdReward);
                rewarded = true;
            }

            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                Log.i(TAG, "Reward ad opened");
                // 当前广告已被消费，预加载下一个
                loadRewardAd(adUnitId, false);
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                Log.i(TAG, "激励广告完成");
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                Log.i(TAG, "激励广告跳过");
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                Log.i(TAG, "激励广告错误: " + error);
                // Drop the broken ad unless a reload has already replaced it, and tell the caller.
                if (rewardAd == ad) rewardAd = null;
                AdEventBus.dispatchRewardFailed(adUnitId, String.valueOf(error));
            }
        });
        // Shown on the activity current at show time, which may differ from the one used to load
        // it.
        ad.showAd(SDKWrapper.shared().getActivity());
    }

    // ─── 生命周期回调（转交接口默认实现） ───

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle callback below only forwards to the interface's default implementation.
        SDKWrapper.SDKInterface.super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.SDKInterface.super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        SDKWrapper.SDKInterface.super.onConfigurationChanged(config);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.SDKInterface.super.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent data) {
        SDKWrapper.SDKInterface.super.onNewIntent(data);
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
