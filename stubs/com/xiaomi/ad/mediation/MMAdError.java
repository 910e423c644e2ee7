// Stand-in for the XiaoMi ad SDK (com.xiaomi.ad.mediation), which no registry serves.
// Why a load or a show failed.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int LOAD_NOT_INITED = -100;
    public static final int LOAD_EMPTY_POS_ID = -101;
    public static final int SHOW_NO_ACTIVITY = -102;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + "}";
    }

    /** The error for a load of posId, or null when it may go ahead. */
    public static MMAdError forLoad(String posId) {
        if (!com.xiaomi.ad.mediation.mimonew.MiMoNewSdk.isInited()) {
            return new MMAdError(LOAD_NOT_INITED, "sdk not inited");
        }
        if (posId == null || posId.isEmpty()) {
            return new MMAdError(LOAD_EMPTY_POS_ID, "empty pos id");
        }
        return null;
    }
}
