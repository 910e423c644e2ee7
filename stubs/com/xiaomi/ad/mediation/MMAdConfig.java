// Stand-in for the XiaoMi ad SDK (com.xiaomi.ad.mediation), which no registry serves.
// Holds the load settings that the app sets.
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {

    public enum Orientation { ORIENTATION_VERTICAL }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public Orientation interstitialOrientation;
    private Activity mInsertActivity;
    private Activity mRewardVideoActivity;

    public void setInsertActivity(Activity activity) {
        mInsertActivity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        mRewardVideoActivity = activity;
    }
}
