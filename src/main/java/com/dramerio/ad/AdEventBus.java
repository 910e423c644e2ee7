/*
 * Sends ad results from native code to the script side as named bridge events. Each public helper
 * funnels into the private five-argument dispatch. That method builds one JSON payload shape for
 * every event: adUnitId and isEnded always, amount and error only when present.
 */
package com.dramerio.ad;

import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONObject;

/**
 * Native → JS 回调桥。
 */
public final class AdEventBus {

    public static void dispatchRewardLoaded(String adUnitId) {
        dispatch(AdEvents.N2S_REWARD_LOADED, adUnitId, false, 0, null);
    }

    /**
     * Only the reward-closed event carries a real isEnded flag and amount; every other event sends
     * isEnded false and amount 0, which the payload then omits.
     */
    public static void dispatchRewardClosed(String adUnitId, boolean isEnded, int amount) {
        dispatch(AdEvents.N2S_REWARD_CLOSED, adUnitId, isEnded, amount, null);
    }

    public static void dispatchRewardFailed(String adUnitId, String error) {
        dispatch(AdEvents.N2S_REWARD_FAILED, adUnitId, false, 0, error);
    }

    public static void dispatchInterstitialLoaded(String adUnitId) {
        dispatch(AdEvents.N2S_INTER_LOADED, adUnitId);
    }

    public static void dispatchInterstitialClosed(String adUnitId) {
        dispatch(AdEvents.N2S_INTER_CLOSED, adUnitId);
    }

    public static void dispatchInterstitialFailed(String adUnitId, String error) {
        dispatchFailed(AdEvents.N2S_INTER_FAILED, adUnitId, error);
    }

    public static void dispatchSplashClosed(String adUnitId) {
        dispatch(AdEvents.N2S_SPLASH_CLOSED, adUnitId);
    }

    public static void dispatchSplashFailed(String adUnitId, String error) {
        dispatchFailed(AdEvents.N2S_SPLASH_FAILED, adUnitId, error);
    }

    public static void dispatchBannerFailed(String adUnitId, String error) {
        dispatchFailed(AdEvents.N2S_BANNER_FAILED, adUnitId, error);
    }

    public static void dispatch(String eventName, String adUnitId) {
        dispatch(eventName, adUnitId, false, 0, null);
    }

    private static void dispatch(String eventName, String adUnitId,
                                 boolean isEnded, int amount, String error) {
        try {
            JSONObject data = new JSONObject();
            // A null unit id becomes "", so the key is always present. dispatchRewardClosed("u1",
            // true, 10) sends {"adUnitId":"u1","isEnded":true,"amount":10}; with amount 0 the
            // amount key is dropped.
            data.put("adUnitId", adUnitId == null ? "" : adUnitId);
            data.put("isEnded", isEnded);
            if (amount > 0) data.put("amount", amount);
            if (error != null) data.put("error", error);
            JsbBridgeWrapper.getInstance().dispatchEventToScript(eventName, data.toString());
        } catch (Exception e) {
            JsbBridgeWrapper.getInstance().dispatchEventToScript(eventName,
                adUnitId == null ? "" : adUnitId);
        }
    }

    public static void dispatchFailed(String eventName, String adUnitId, String error) {
        dispatch(eventName, adUnitId, false, 0, error);
    }

    private AdEventBus() {}
}
