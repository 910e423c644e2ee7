/*
 * Tests AppStoreUtils.goToAppStore with a host activity whose package name is set for each call.
 * Each call builds a new activity, hands it to SDKWrapper and checks the return code and the
 * intent that was started. 0 means a store page was started, -1 with a toast means the data was
 * not enough, and 1 means no suitable market app was installed.
 */
package com.dramerio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The script calls goToAppStore directly; the channel is the suffix of the app's package. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreUtilsTest {

    /** The host activity of a channel build with another package name. */
    public static class ChannelActivity extends CocosActivity {
        /**
         * Static because Robolectric creates the activity itself, so the value must be set before
         * buildActivity.
         */
        static String sPackage;

        @Override
        public String getPackageName() {
            // Overriding this lets one test class pose as builds with different package names.
            return sPackage;
        }
    }

    private ChannelActivity activity;

    /**
     * Builds a fresh activity on each call so that a later call in the same test gets the new
     * package name.
     */
    private int goToAppStore(String packageName, String payload) {
        ChannelActivity.sPackage = packageName;
        activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // goToAppStore is given only the payload, so the host activity is handed to SDKWrapper
        // before it runs.
        SDKWrapper.shared().init(activity);
        return AppStoreUtils.goToAppStore(payload);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void googleFlagOpensPlayReviewsWhateverTheChannel() {
        assertEquals(0, goToAppStore("com.game.huawei", "{\"google\":1}"));
        Intent intent = started();
        // The google flag overrides the suffix: this is the Play Store details URL with
        // showAllReviews, pinned to the Play Store package.
        assertEquals("market://details?id=com.game.huawei&showAllReviews=true", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void huaweiNeedsAnAppId() {
        assertEquals(0, goToAppStore("com.game.huawei", "{\"appId\":\"123\"}"));
        assertEquals("market://com.huawei.appmarket.applink?appId=C123", started().getDataString());
        // Without appId this suffix gives -1, starts nothing and shows a toast.
        assertEquals(-1, goToAppStore("com.game.huawei", "{}"));
        assertNull(started());
        assertEquals("跳转失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vivoAsksForAComment() {
        assertEquals(0, goToAppStore("com.game.vivo", ""));
        Intent intent = started();
        assertEquals("market://details?id=com.game.vivo&th_name=need_comment", intent.getDataString());
        // No package is set, so any app that handles the market URL may open it.
        assertNull(intent.getPackage());
    }

    @Test
    public void oppoTakesTheFirstMarketAtVersion84000ElseAnswers1() {
        // With only a market below 84000 installed, the call answers 1, and even the google flag
        // does not send this suffix to the Play Store.
        installMarket("com.heytap.market", 83999);
        assertEquals(1, goToAppStore("com.game.nearme.gamecenter", "{\"google\":1}"));
        // The first market at version 84000 or above is used: com.oppo.market qualifies, while
        // com.heytap.market stays at 83999.
        installMarket("com.oppo.market", 84000);
        assertEquals(0, goToAppStore("com.game.nearme.gamecenter", "{}"));
        Intent intent = started();
        assertEquals("com.oppo.market", intent.getPackage());
        assertEquals("oaps://mk/developer/comment?pkg=com.game.nearme.gamecenter", intent.getDataString());
    }

    private static void installMarket(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
