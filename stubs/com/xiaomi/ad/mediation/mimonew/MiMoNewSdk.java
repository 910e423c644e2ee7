// Stand-in for the XiaoMi ad SDK (com.xiaomi.ad.mediation), which no registry serves.
// init records that the SDK started and reports success; loads check it.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static volatile boolean sInited;

    public static void init(Context context, String mediaId, String mediaName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        Log.i("MiMoNewSdk", "init mediaId=" + mediaId + ", mediaName=" + mediaName + ", debug=" + config.debug);
        sInited = true;
        listener.onSuccess();
    }

    public static boolean isInited() {
        return sInited;
    }
}
