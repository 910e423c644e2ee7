/*
 * Checks how AppActivity wires the app, using ScriptHarness. By the time the test body runs,
 * launch() has already run onCreate, so each service's init log and the one registered ad provider
 * can be checked first. After the activity is destroyed, the script events sent must produce no
 * answer, start no activity and leave the task in front.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dramerio.ad.AdProviderRegistry;
import com.dramerio.ad.ScriptHarness;

import org.junit.Test;

public class AppActivityTest extends ScriptHarness {

    @Test
    public void startInitsEveryServiceAndStopSilencesThem() {
        // One provider is present because only the provider from XiaoMiAdService registers before
        // AdService counts them, which is what its providers=1 log repeats.
        assertEquals(1, AdProviderRegistry.count());
        assertTrue(logged("AdService", "AdService init, region=DOMESTIC, providers=1"));
        assertTrue(logged("XiaoMiAdService", "XiaoMiAdService registered (SDK init deferred until bridge_init)"));
        assertTrue(logged("BackButtonService", "BackButtonService init"));
        assertTrue(logged("RatingService", "RatingService init"));
        assertTrue(logged("ShareService", "ShareService init"));
        assertTrue(logged("UMeng", "UMengService init"));

        // Destroying the activity runs SDKWrapper.shared().onDestroy(), after which every event
        // below must be ignored; close() in the harness then skips a second destroy because
        // isDestroyed() is true.
        app.pause().stop().destroy();
        send("bridge_init", "");
        send("bridge_s2n_ad_preload_reward", "reward_main");
        send("bridge_s2n_ad_show_splash", "s1");
        send("bridge_s2n_rate_open_store", "{}");
        send("bridge_s2n_share_open", "{\"text\":\"hi\"}");
        send("bridge_move_to_background", "");

        assertTrue(answers().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }
}
