package com.dramerio.ad;

/**
 * 广告类型（按接入 Provider 的能力分类）。
 */
public enum AdType {
    /**
     * The registry keeps a provider only if its supportedTypes contains the requested value.
     */
    REWARD,        // 激励视频
    INTERSTITIAL,  // 插屏
    SPLASH,        // 开屏
    BANNER         // 横幅
}
