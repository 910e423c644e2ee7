/*
 * Tests how AdProviderRegistry.select picks a provider for an ad type and a region, with each
 * FakeProvider serving one region at one priority. The rules checked are these. A provider of the
 * asked region wins over any priority from another region. Another region is used only when none
 * matches. A higher priority wins, and a tie keeps the earlier registration. A repeated name is
 * not added.
 */
package com.dramerio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

public class AdProviderRegistryTest {

    @Before
    public void clear() {
        // The registry is static, so it is emptied before each test to stop registrations from
        // leaking from one test into the next.
        AdProviderRegistry.clear();
    }

    @Test
    public void strictRegionPassBeatsAHigherProviderOfAnotherRegion() {
        FakeProvider overseas = new FakeProvider("overseas", Region.OVERSEAS, 900, AdType.REWARD);
        FakeProvider domestic = new FakeProvider("domestic", Region.DOMESTIC, 10, AdType.REWARD);
        AdProviderRegistry.register(overseas);
        AdProviderRegistry.register(domestic);
        // The overseas fake reports priority 900 only for OVERSEAS and 0 for DOMESTIC, and the
        // strict pass looks only at DOMESTIC providers, so 10 wins.
        assertSame(domestic, AdProviderRegistry.select(AdType.REWARD, Region.DOMESTIC));
    }

    @Test
    public void relaxedPassTakesAnotherRegionWhenNoneMatches() {
        FakeProvider overseas = new FakeProvider("overseas", Region.OVERSEAS, 3, AdType.REWARD);
        AdProviderRegistry.register(overseas);
        assertSame(overseas, AdProviderRegistry.select(AdType.REWARD, Region.DOMESTIC));
        // No provider offers BANNER in any region, so even the relaxed pass yields null.
        assertNull(AdProviderRegistry.select(AdType.BANNER, Region.DOMESTIC));
    }

    @Test
    public void highestPriorityWinsAndTheFirstRegisteredOnATie() {
        FakeProvider first = new FakeProvider("first", Region.DOMESTIC, 5, AdType.REWARD);
        FakeProvider second = new FakeProvider("second", Region.DOMESTIC, 5, AdType.REWARD);
        FakeProvider higher = new FakeProvider("higher", Region.DOMESTIC, 6, AdType.INTERSTITIAL, AdType.REWARD);
        AdProviderRegistry.register(first);
        AdProviderRegistry.register(second);
        assertSame(first, AdProviderRegistry.select(AdType.REWARD, Region.DOMESTIC));
        AdProviderRegistry.register(higher);
        assertSame(higher, AdProviderRegistry.select(AdType.REWARD, Region.DOMESTIC));
    }

    @Test
    public void aSecondProviderWithTheSameNameIsIgnored() {
        FakeProvider first = new FakeProvider("same", Region.DOMESTIC, 1, AdType.REWARD);
        AdProviderRegistry.register(first);
        // Priority 99 would win if this provider were added; a count of 1 and the first provider
        // still being selected show it was dropped by name.
        AdProviderRegistry.register(new FakeProvider("same", Region.DOMESTIC, 99, AdType.REWARD));
        assertEquals(1, AdProviderRegistry.count());
        assertSame(first, AdProviderRegistry.select(AdType.REWARD, Region.DOMESTIC));
    }
}
