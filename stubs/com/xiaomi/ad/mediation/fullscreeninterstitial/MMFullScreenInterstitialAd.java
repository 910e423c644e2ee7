// Stand-in for the XiaoMi ad SDK (com.xiaomi.ad.mediation), which no registry serves.
// A loaded interstitial; showAd logs that it was shown.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.util.Log;

public class MMFullScreenInterstitialAd {
    public void showAd(Activity activity) {
        Log.i("MMFullScreenInterstitialAd", "interstitial shown");
    }
}
