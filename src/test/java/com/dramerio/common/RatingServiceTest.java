/*
 * Sends rating events from the script and checks which store intent RatingService starts and what
 * it answers. Without the google flag, both review and open-store open the details page of the
 * app's package, pinned to com.xiaomi.market. With the flag, the Play in-app review is tried; when
 * it fails, the Play Store page is opened instead.
 */
package com.dramerio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dramerio.ad.ScriptHarness;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class RatingServiceTest extends ScriptHarness {
    private static final String SUCCESS = "bridge_n2s_rate_success {\"ok\":true}";

    @Test
    public void reviewAndOpenStoreStartTheXiaoMiMarketAndAnswerSuccess() {
        send("bridge_s2n_rate_request_review", "{}");
        send("bridge_s2n_rate_open_store", "");
        // Two intents were started, one per event, and getNextStartedActivity returns them in
        // order.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("market://details?id=com.dramerio.game.mi", intent.getDataString());
            assertEquals("com.xiaomi.market", intent.getPackage());
        }
        assertEquals(Arrays.asList(SUCCESS, SUCCESS), answers());
    }

    @Test
    public void googleReviewFailsWithoutPlayStoreAndFallsBackToItsStorePage() {
        send("bridge_s2n_rate_request_review", "{\"google\":1}");
        // The request reaches Play Core, whose log mentions requestInAppReview; its failure is
        // what leads to the store-page fallback that follows.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        // The fallback still answers success, because a store page was opened.
        assertEquals(Arrays.asList(SUCCESS), answers());
    }

    @Test
    public void aStoreThatCannotOpenAnswersFailed() {
        // checkActivities(true) makes a start throw when nothing resolves the intent, which is how
        // the failed answer is reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        send("bridge_s2n_rate_open_store", "{}");
        assertEquals(Arrays.asList("bridge_n2s_rate_failed {\"ok\":false}"), answers());
    }
}
