package com.dramerio.ad;

import java.util.Set;

/**
 * 单 SDK 广告 Provider 抽象。
 *
 * 路由、降级、Region 判断由 {@link AdProviderRegistry} 和 {@link AdService} 统一处理。
 */
public interface AdProvider {

    /** SDK 标识，注册时用于去重。 */
    String getName();

    /** 支持的广告类型集合。 */
    Set<AdType> supportedTypes();

    /** 该 Provider 是否适用于给定 Region。 */
    boolean supportsRegion(Region region);

    /**
     * 在某广告类型与 Region 下的优先级（数值越大越先选中）。
     * 返回值 ≤ 0 表示不可用，选择时会跳过该 Provider。
     */
    int priorityFor(AdType type, Region region);

    // === Reward ===
    void preloadReward(String adUnitId);
    /**
     * AdService selects a provider again on every call. If registrations change, show or cancel
     * can reach a different provider than the one that preloaded.
     */
    void showReward(String adUnitId);
    default void cancelReward(String adUnitId) {}

    // === Interstitial ===
    void preloadInterstitial(String adUnitId);
    void showInterstitial(String adUnitId);

    // === Splash ===
    void showSplash(String adUnitId);

    // === Banner ===
    void showBanner(String adUnitId, BannerPosition position);
    /**
     * Receives the hide event's data unchanged, with no JSON parsing and no "|position" split.
     */
    void hideBanner(String adUnitId);
}
