/*
 * Checks that bridge_track_event is dropped before bridge_init or when it has no event_name, and
 * that after init the name and the flattened properties reach the service's log line. Flattening
 * keeps objects and arrays as JSON text and booleans as values, and drops null values and empty
 * keys.
 */
package com.dramerio.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dramerio.ad.ScriptHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UMengServiceTest extends ScriptHarness {

    @Test
    public void afterBridgeInitEventsAreSent() {
        send("bridge_init", "");
        send("bridge_track_event", "{\"event_name\":\"level_start\",\"properties\":{\"level\":3}}");
        // The properties appear as a map's text, with the number kept as level=3.
        assertTrue(logged("UMeng", "track event: level_start, properties: {level=3}"));
    }

    @Test
    public void eventsBeforeInitOrWithoutANameAreDropped() {
        send("bridge_track_event", "{\"event_name\":\"early\"}");
        assertTrue(logged("UMeng", "track ignored before UMeng init"));
        send("bridge_init", "");
        send("bridge_track_event", "{\"properties\":{\"level\":3}}");
        assertTrue(logged("UMeng", "track ignored: empty event_name"));
        // Neither dropped event produced a track event line.
        assertTrue(ShadowLog.getLogsForTag("UMeng").stream().noneMatch(log -> log.msg.startsWith("track event")));
    }

    @Test
    public void propertiesAreFlattened() {
        send("bridge_init", "");
        send("bridge_track_event", "{\"event_name\":\"e\",\"properties\":"
                + "{\"obj\":{\"a\":1},\"arr\":[1,2],\"none\":null,\"\":\"x\",\"ok\":true}}");
        String sent = ShadowLog.getLogsForTag("UMeng").stream()
                .filter(log -> log.msg.startsWith("track event: e, properties: ")).findFirst().get().msg;
        for (String kept : new String[] {"obj={\"a\":1}", "arr=[1,2]", "ok=true"}) {
            assertTrue(sent, sent.contains(kept));
        }
        // none held null and x sat under an empty key, so neither may appear in the sent
        // properties.
        assertFalse(sent, sent.contains("none") || sent.contains("=x"));
    }
}
