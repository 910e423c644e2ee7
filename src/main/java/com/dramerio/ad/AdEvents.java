/*
 * Names every ad event that crosses the script bridge in one place, so sender and listener match
 * on identical strings. N2S names are sent by AdEventBus toward the script side. S2N names are the
 * ones AdService subscribes to in init and unsubscribes from in onDestroy. Renaming a constant
 * changes the event name on the native side only.
 */
package com.dramerio.ad;

/**
 * 广告事件常量（避免散落的字符串）。
 */
public final class AdEvents {
    // native → ts
    public static final String N2S_REWARD_LOADED = "bridge_n2s_ad_reward_loaded";
    /**
     * The closed event is the only one that carries isEnded and amount; the loaded and failed
     * events send the unit id and, for failures, an error text.
     */
    public static final String N2S_REWARD_CLOSED = "bridge_n2s_ad_reward_closed";
    public static final String N2S_REWARD_FAILED = "bridge_n2s_ad_reward_failed";
    public static final String N2S_INTER_LOADED  = "bridge_n2s_ad_interstitial_loaded";
    public static final String N2S_INTER_CLOSED  = "bridge_n2s_ad_interstitial_closed";
    public static final String N2S_INTER_FAILED  = "bridge_n2s_ad_interstitial_failed";
    public static final String N2S_SPLASH_CLOSED = "bridge_n2s_ad_splash_closed";
    public static final String N2S_SPLASH_FAILED = "bridge_n2s_ad_splash_failed";
    public static final String N2S_BANNER_FAILED = "bridge_n2s_ad_banner_failed";

    // ts → native
    public static final String S2N_INIT          = "bridge_s2n_ad_init";
    public static final String S2N_PRELOAD_REWARD = "bridge_s2n_ad_preload_reward";
    public static final String S2N_SHOW_REWARD    = "bridge_s2n_ad_show_reward";
    /**
     * Cancel has no failure event: when no provider is selected, AdService ignores the request.
     */
    public static final String S2N_CANCEL_REWARD  = "bridge_s2n_ad_cancel_reward";
    public static final String S2N_PRELOAD_INTER  = "bridge_s2n_ad_preload_interstitial";
    public static final String S2N_SHOW_INTER     = "bridge_s2n_ad_show_interstitial";
    public static final String S2N_SHOW_SPLASH    = "bridge_s2n_ad_show_splash";
    public static final String S2N_SHOW_BANNER    = "bridge_s2n_ad_show_banner";
    public static final String S2N_HIDE_BANNER    = "bridge_s2n_ad_hide_banner";

    private AdEvents() {}
}
