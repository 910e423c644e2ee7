package com.dramerio.ad;

/**
 * Provider 装配钩子。
 */
public abstract class AdProviderHooks {

    /** 默认空实现。 */
    public static void attach(AdProvider provider, String unitId) {
    }
}
