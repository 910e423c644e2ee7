/*
 * Plays script events through ScriptHarness against the AdService that AppActivity wires, and
 * compares the answers native sends back. Most tests use the reward and interstitial flows of the
 * provider from XiaoMiAdService, whose loads fail until bridge_init. Others clear the registry and
 * register a FakeProvider to see how the raw event data is parsed into unit ids and banner
 * positions. Two tests call AdEventBus and RegionDetector directly for the payload and region
 * rules.
 */
package com.dramerio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdServiceTest extends ScriptHarness {
    /**
     * Answers are compared as exact strings, so key order, escaping and the isEnded flag all
     * matter.
     */
    private static final String INTER_LOADED = "bridge_n2s_ad_interstitial_loaded {\"adUnitId\":\"inter_main\",\"isEnded\":false}";
    private static final String REWARD_LOADED = "bridge_n2s_ad_reward_loaded {\"adUnitId\":\"reward_main\",\"isEnded\":false}";

    @Test
    public void rewardAdLoadsThenClosesEndedOnceRewarded() {
        send("bridge_init", "");
        send("bridge_s2n_ad_preload_reward", "{\"adUnitId\":\"reward_main\"}");
        // The show data is a bare id while the preload used JSON; both resolve to reward_main.
        send("bridge_s2n_ad_show_reward", "reward_main");
        // The closed answer, with isEnded true, is the last one and comes only after the cancel
        // event.
        send("bridge_s2n_ad_cancel_reward", "reward_main");
        // Shown, the ad is used, so the next one loads before it closes.
        assertEquals(Arrays.asList(REWARD_LOADED, REWARD_LOADED,
                "bridge_n2s_ad_reward_closed {\"adUnitId\":\"reward_main\",\"isEnded\":true}"), answers());
    }

    @Test
    public void interstitialAdLoadsAndReloadsWhenShown() {
        send("bridge_init", "");
        send("bridge_s2n_ad_preload_interstitial", "{\"adUnitId\":\"inter_main\"}");
        // Showing uses the ad cached by the preload and then loads the next one, which gives the
        // second loaded answer.
        send("bridge_s2n_ad_show_interstitial", "{\"adUnitId\":\"inter_main\"}");
        assertEquals(Arrays.asList(INTER_LOADED, INTER_LOADED), answers());
        assertTrue(logged("MMFullScreenInterstitialAd", "interstitial shown"));
    }

    @Test
    public void rewardShowErrorFailsAndDropsTheAd() {
        send("bridge_init", "");
        send("bridge_s2n_ad_preload_reward", "reward_main");
        // With the activity finished, the show that follows fails, and the failed answer carries
        // the error text with isEnded false.
        activity.finish();
        send("bridge_s2n_ad_show_reward", "reward_main");
        // The failed show dropped the cached ad, so this preload loads again and answers loaded a
        // second time.
        send("bridge_s2n_ad_preload_reward", "reward_main");
        assertEquals(Arrays.asList(REWARD_LOADED, "bridge_n2s_ad_reward_failed {\"adUnitId\":\"reward_main\","
                + "\"isEnded\":false,\"error\":\"MMAdError{-102, no activity}\"}", REWARD_LOADED), answers());
        assertEquals(2, ShadowLog.getLogsForTag("MMAdRewardVideo").size());
    }

    @Test
    public void interstitialShownWithNothingCachedLoadsShowsAndReloads() {
        send("bridge_init", "");
        // With nothing preloaded, show loads first, then shows, then reloads, which gives two
        // loaded answers.
        send("bridge_s2n_ad_show_interstitial", "inter_main");
        assertEquals(Arrays.asList(INTER_LOADED, INTER_LOADED), answers());
        assertTrue(logged("MMFullScreenInterstitialAd", "interstitial shown"));
    }

    @Test
    public void splashAndBannerHaveNoProviderAndHideAnswersNothing() {
        // The launch provider stays registered, yet splash and banner still fail with no-provider
        // because no registered provider offers either type; hide_banner sends no answer at all.
        send("bridge_s2n_ad_show_splash", "{\"adUnitId\":\"s1\"}");
        send("bridge_s2n_ad_show_banner", "b1|top");
        send("bridge_s2n_ad_hide_banner", "b1");
        assertEquals(Arrays.asList(
                "bridge_n2s_ad_splash_failed {\"adUnitId\":\"s1\",\"isEnded\":false,\"error\":\"no-provider\"}",
                "bridge_n2s_ad_banner_failed {\"adUnitId\":\"b1\",\"isEnded\":false,\"error\":\"no-provider\"}"), answers());
    }

    @Test
    public void withoutAProviderRewardAndInterstitialFail() {
        // Clearing after launch removes the provider AdService would pick, so both types answer
        // failed with no-provider.
        AdProviderRegistry.clear();
        send("bridge_s2n_ad_show_reward", "r1");
        send("bridge_s2n_ad_preload_interstitial", "i1");
        assertEquals(Arrays.asList(
                "bridge_n2s_ad_reward_failed {\"adUnitId\":\"r1\",\"isEnded\":false,\"error\":\"no-provider\"}",
                "bridge_n2s_ad_interstitial_failed {\"adUnitId\":\"i1\",\"isEnded\":false,\"error\":\"no-provider\"}"),
                answers());
    }

    @Test
    public void xiaoMiLoadsFailNotInitedBeforeBridgeInitOrWithoutMediaMeta() {
        String notInited = "bridge_n2s_ad_reward_failed {\"adUnitId\":\"reward_main\",\"isEnded\":false,\"error\":\"XiaoMi ad SDK not inited\"}";
        // Sent before bridge_init, so the load fails with the not-inited error.
        send("bridge_s2n_ad_preload_reward", "reward_main");
        // Removing the media-name meta before bridge_init keeps the SDK from starting even after
        // init, which gives the same error a second time.
        setMeta("xiaomi_ad_media_name", null);
        send("bridge_init", "");
        send("bridge_s2n_ad_preload_reward", "reward_main");
        assertEquals(Arrays.asList(notInited, notInited), answers());
    }

    @Test
    public void xiaoMiPosIdComesFromThePosMapElseTheRawId() {
        send("bridge_init", "");
        send("bridge_s2n_ad_preload_reward", "reward_main");
        // reward_main is found in the position map and replaced, while an id that is absent from
        // the map, such as other, is passed on unchanged.
        assertTrue(logged("MMAdRewardVideo", "load posId=pos_reward_placeholder"));
        send("bridge_s2n_ad_show_reward", "other");
        assertTrue(logged("MMAdRewardVideo", "load posId=other"));
    }

    @Test
    public void unitIdComesFromJsonABareStringOrEmptyData() {
        // The fake's calls list shows exactly the unit id AdService passed for each event.
        FakeProvider provider = registerFake(AdType.REWARD);
        send("bridge_s2n_ad_preload_reward", "{\"adUnitId\":\"r1\"}");
        send("bridge_s2n_ad_preload_reward", "r2");
        // Empty data, and JSON without adUnitId below it, both give an empty unit id rather than a
        // failure.
        send("bridge_s2n_ad_preload_reward", "");
        send("bridge_s2n_ad_preload_reward", "{}");
        assertEquals(Arrays.asList("preloadReward r1", "preloadReward r2", "preloadReward ", "preloadReward "),
                provider.calls);
    }

    @Test
    public void bannerDataIsIdOrIdBarTopWithBottomAsDefault() {
        FakeProvider provider = registerFake(AdType.BANNER);
        // The part after the bar is matched ignoring case: TOP gives TOP, while no bar or an
        // unknown value like left gives BOTTOM.
        send("bridge_s2n_ad_show_banner", "b1|TOP");
        send("bridge_s2n_ad_show_banner", "b2");
        send("bridge_s2n_ad_show_banner", "b3|left");
        // hide_banner passes its data on unparsed, bar included.
        send("bridge_s2n_ad_hide_banner", "b1|top");
        assertEquals(Arrays.asList("showBanner b1 TOP", "showBanner b2 BOTTOM", "showBanner b3 BOTTOM",
                "hideBanner b1|top"), provider.calls);
    }

    @Test
    public void payloadHasIsEndedAlwaysAmountAboveZeroAndErrorWhenSet() {
        // Traced payload rules: amount 5 is added because it is above zero; below, a null unit id
        // becomes "" and amount 0 is left out; error appears only when one is given.
        AdEventBus.dispatchRewardClosed("r1", true, 5);
        AdEventBus.dispatchRewardClosed(null, false, 0);
        AdEventBus.dispatchInterstitialFailed("i1", "e");
        assertEquals(Arrays.asList(
                "bridge_n2s_ad_reward_closed {\"adUnitId\":\"r1\",\"isEnded\":true,\"amount\":5}",
                "bridge_n2s_ad_reward_closed {\"adUnitId\":\"\",\"isEnded\":false}",
                "bridge_n2s_ad_interstitial_failed {\"adUnitId\":\"i1\",\"isEnded\":false,\"error\":\"e\"}"), answers());
    }

    @Test
    public void regionComesFromTheMetaInAnyCaseElseTheLocale() {
        Locale locale = Locale.getDefault();
        try {
            // The meta value is matched in any case; here it is upper case, while the app's
            // manifest holds domestic in lower case.
            setMeta("ihg_ad_region", "OVERSEAS");
            // RegionDetector caches its result, so the cache is cleared before each detect to
            // force a fresh read.
            RegionDetector.setCached(null);
            assertEquals(Region.OVERSEAS, RegionDetector.detect());
            setMeta("ihg_ad_region", null);
            // Without the meta, the default locale decides: CHINA gives DOMESTIC and, below,
            // TAIWAN gives OVERSEAS.
            Locale.setDefault(Locale.CHINA);
            RegionDetector.setCached(null);
            assertEquals(Region.DOMESTIC, RegionDetector.detect());
            Locale.setDefault(Locale.TAIWAN);
            RegionDetector.setCached(null);
            assertEquals(Region.OVERSEAS, RegionDetector.detect());
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    /** A fake provider of the given type that AdService picks over XiaoMi. */
    private static FakeProvider registerFake(AdType type) {
        // Clearing drops the provider registered at launch, so the fake is the only candidate for
        // any region.
        AdProviderRegistry.clear();
        FakeProvider provider = new FakeProvider("fake", Region.DOMESTIC, 1, type);
        AdProviderRegistry.register(provider);
        return provider;
    }
}
