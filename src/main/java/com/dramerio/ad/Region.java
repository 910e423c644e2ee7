package com.dramerio.ad;

/**
 * 区域（国内/国外）。
 *
 * 决策点见 {@link RegionDetector#detect()}（读 manifest meta，缺省按 Locale 兜底）。
 */
public enum Region {
    /**
     * Relaxed selection probes every value here, so a new value also widens that fallback.
     */
    DOMESTIC,  // 国内
    OVERSEAS   // 国外
}
