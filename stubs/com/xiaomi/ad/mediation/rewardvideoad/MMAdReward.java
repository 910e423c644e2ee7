// Stand-in for the XiaoMi ad SDK (com.xiaomi.ad.mediation), which no registry serves.
// The reward granted for a watched video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
