/*
 * Sends bridge_s2n_share_open with JSON data and checks the chooser that ShareService starts and
 * the answer it sends. The shared text is the text field, or the url when text is empty; a title,
 * when given, becomes the subject. Data that is not JSON, that has no usable text, or whose
 * chooser cannot start answers share_open_failed with a code.
 */
package com.dramerio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dramerio.ad.ScriptHarness;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareServiceTest extends ScriptHarness {

    @Test
    public void shareOpensTheChooserWithTheTextAndTitle() {
        send("bridge_s2n_share_open", "{\"title\":\"Game\",\"text\":\"Play with me\",\"url\":\"https://example.com\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Arrays.asList("bridge_n2s_share_open_success {\"ok\":true}"), answers());
    }

    @Test
    public void theUrlIsSharedWhenTextIsEmptyWithNoSubjectWithoutATitle() {
        send("bridge_s2n_share_open", "{\"text\":\"\",\"url\":\"https://example.com\"}");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With text empty, the url is shared instead; with no title there is no subject extra at
        // all, not an empty one.
        assertEquals("https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void badPayloadEmptyTextAndAChooserThatCannotOpenFail() {
        send("bridge_s2n_share_open", "not json");
        // A title alone gives neither text nor url, so this fails with empty_text and starts
        // nothing.
        send("bridge_s2n_share_open", "{\"title\":\"Game\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // From here on, a start that resolves to nothing throws, so the next share, though valid,
        // fails with open_failed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        send("bridge_s2n_share_open", "{\"text\":\"hi\"}");
        String[] codes = {"invalid_payload", "empty_text", "open_failed"};
        for (int i = 0; i < codes.length; i++) {
            // Only the start of each answer is matched, so any fields after the code are not
            // compared.
            assertTrue(answers().get(i), answers().get(i).startsWith(
                    "bridge_n2s_share_open_failed {\"ok\":false,\"code\":\"" + codes[i] + "\""));
        }
        assertEquals(3, answers().size());
    }
}
