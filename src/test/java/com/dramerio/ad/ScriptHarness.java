package com.dramerio.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches AppActivity as the app does and plays the game script: send() is an event from the
 * script, answers() what native sent back. Static state the app keeps for its process is reset
 * first, as each test is a new start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptHarness {
    private static final String TO_SCRIPT = "native -> script: ";

    protected ActivityController<AppActivity> app;
    protected AppActivity activity;

    @Before
    public void launch() {
        AdProviderRegistry.clear();
        RegionDetector.setCached(null);
        app = Robolectric.buildActivity(AppActivity.class).setup();
        activity = app.get();
    }

    @After
    public void close() {
        if (!activity.isDestroyed()) app.destroy();
    }

    protected void send(String event, String arg) {
        JsbBridgeWrapper.getInstance().dispatchEventToNative(event, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each event native sent the script, as "event arg". */
    protected static List<String> answers() {
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsbBridgeWrapper")) {
            if (item.msg.startsWith(TO_SCRIPT)) answers.add(item.msg.substring(TO_SCRIPT.length()));
        }
        return answers;
    }

    protected static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    /** Sets one manifest meta-data value of the app; null removes it. */
    protected void setMeta(String key, String value) {
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        if (value == null) meta.remove(key); else meta.putString(key, value);
    }
}
