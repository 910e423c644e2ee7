/*
 * Holds the process-wide list of ad providers and picks one per request. register keeps the first
 * provider for each name. select scans in registration order, first for providers usable in the
 * caller's region and, if none qualifies, again with the region check dropped. All public methods
 * share one class lock, so registration and selection never interleave.
 */
package com.dramerio.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider 注册表。线程安全（synchronized）。
 */
public class AdProviderRegistry {

    private static final List<AdProvider> sProviders = new ArrayList<>();

    public static synchronized void register(AdProvider p) {
        if (p == null) return;
        // 去重：同名已注册则忽略
        for (AdProvider old : sProviders) {
            // A later provider with the same name is ignored rather than replacing the earlier
            // one; to swap it, call clear first.
            if (old.getName().equals(p.getName())) {
                return;
            }
        }
        sProviders.add(p);
    }

    public static synchronized void clear() {
        sProviders.clear();
    }

    public static synchronized int count() {
        return sProviders.size();
    }

    /**
     * 在已注册的所有 Provider 中挑出最优的那个。
     * 过滤条件：
     *   - 支持该类型
     *   - 适用该 Region
     *   - 该类型与 Region 下优先级 > 0
     * 排序：priority DESC，同优先级取先注册者
     *
     * 若所有 Provider 都不可用（优先级全部 ≤ 0）返回 null，调用方按业务回调失败。
     */
    public static synchronized AdProvider select(AdType type, Region region) {
        AdProvider best = selectInternal(type, region, true);
        if (best != null) return best;
        // 当前区域全部不可用时，忽略区域限制再选一次。
        return selectInternal(type, region, false);
    }

    private static AdProvider selectInternal(AdType type, Region region, boolean strictRegion) {
        AdProvider best = null;
        int bestPriority = 0;
        for (AdProvider p : sProviders) {
            if (!p.supportedTypes().contains(type)) continue;
            if (strictRegion && !p.supportsRegion(region)) continue;
            int priority = priorityForSelection(p, type, region, strictRegion);
            if (priority <= 0) continue;
            if (best == null || priority > bestPriority) {
                best = p;
                bestPriority = priority;
            }
        }
        return best;
    }

    private static int priorityForSelection(AdProvider p, AdType type, Region region, boolean strictRegion) {
        if (strictRegion) {
            return p.priorityFor(type, region);
        }

        // 忽略区域时，对每个 Region 各探测一次，取最大正值。
        int maxPriority = 0;
        // In the relaxed pass a provider's score is its best priority over all regions, and
        // supportsRegion is not consulted. Example: a provider returning 5 for DOMESTIC and 0 for
        // OVERSEAS is skipped for OVERSEAS in the strict pass but scores 5 here.
        for (Region probeRegion : Region.values()) {
            int priority = p.priorityFor(type, probeRegion);
            if (priority > maxPriority) {
                maxPriority = priority;
            }
        }
        return maxPriority;
    }
}
