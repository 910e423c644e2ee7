/*
 * Runs the app as a demo rather than a check. It launches AppActivity under Robolectric, prints
 * the log to standard output and listens, as the script would, for five answer events. It then
 * sends a short game script: init, a reward preload and show, a share and a tracked event.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AppActivity under Robolectric, shows the logs and plays the game script.
 * Run it with: mvn -B -q test -Dtest=AppExample. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() {
        // Routing ShadowLog to System.out puts every Log line, including the bridge's native ->
        // script lines, into the run's output.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        for (String event : new String[] {"bridge_n2s_ad_reward_loaded", "bridge_n2s_ad_reward_closed",
                "bridge_n2s_ad_reward_failed", "bridge_n2s_share_open_success", "bridge_n2s_share_open_failed"}) {
            // Each listener prints the event name together with its JSON argument, so the answers
            // appear in the output next to the log lines that led to them.
            bridge.addNativeEventListener(event, arg -> System.out.println("script got " + event + " " + arg));
        }
        bridge.dispatchEventToNative("bridge_init", "");
        bridge.dispatchEventToNative("bridge_s2n_ad_preload_reward", "{\"adUnitId\":\"reward_main\"}");
        bridge.dispatchEventToNative("bridge_s2n_ad_show_reward", "{\"adUnitId\":\"reward_main\"}");
        bridge.dispatchEventToNative("bridge_s2n_share_open", "{\"title\":\"Game\",\"text\":\"Play with me\"}");
        bridge.dispatchEventToNative("bridge_track_event", "{\"event_name\":\"level_start\",\"properties\":{\"level\":1}}");
        // Work posted to the main looper runs only when the looper is idled, so this comes after
        // all the sends and before the teardown.
        shadowOf(Looper.getMainLooper()).idle();
        app.pause().stop().destroy();
    }
}
