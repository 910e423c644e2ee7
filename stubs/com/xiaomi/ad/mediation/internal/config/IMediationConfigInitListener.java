// Stand-in for the XiaoMi ad SDK (com.xiaomi.ad.mediation), which no registry serves.
// Told how the SDK start went.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
