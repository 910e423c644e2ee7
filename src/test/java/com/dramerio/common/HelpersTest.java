/*
 * Checks three small helpers through the launched app. bridge_move_to_background moves the task
 * back. DeviceIdUtils returns the ANDROID_ID setting and never null. PackageUtils reads the
 * package name and the manifest meta-data, trimming it and stripping one outer pair of quotes.
 */
package com.dramerio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.dramerio.ad.ScriptHarness;

import org.junit.Test;

public class HelpersTest extends ScriptHarness {

    @Test
    public void moveToBackgroundMovesTheTaskBack() {
        send("bridge_move_to_background", "");
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void androidIdIsTheSettingAndNeverNull() {
        // Checked before any value is written to the setting.
        assertNotNull(DeviceIdUtils.getAndroidId());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceIdUtils.getAndroidId());
    }

    @Test
    public void manifestMetaIsTrimmedWithOnePairOfQuotesStripped() {
        assertEquals("com.dramerio.game.mi", PackageUtils.getPackageName());
        assertEquals("domestic", PackageUtils.getManifestMeta("ihg_ad_region"));
        // Traced: the outer spaces go, then one quote comes off each end, leaving "abc" with its
        // inner quotes.
        setMeta("quoted", "  \"\"abc\"\"  ");
        assertEquals("\"abc\"", PackageUtils.getManifestMeta("quoted"));
        // A lone quote stays as it is, since it is not a pair at both ends.
        setMeta("quote", "\"");
        assertEquals("\"", PackageUtils.getManifestMeta("quote"));
        // An absent key yields the empty string rather than null.
        assertEquals("", PackageUtils.getManifestMeta("absent"));
    }
}
