/*
 * A test AdProvider that serves one region at one priority for a fixed set of ad types. It records
 * each ad call in calls as "method id", and tests compare that list with an expected one.
 */
package com.dramerio.ad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** A provider for one region with one priority; records each call it gets. */
class FakeProvider implements AdProvider {
    /**
     * Package-private and mutable so that tests in this package read it directly; entries keep the
     * order of the calls.
     */
    final List<String> calls = new ArrayList<>();
    private final String name;
    private final Region region;
    private final int priority;
    private final Set<AdType> types;

    FakeProvider(String name, Region region, int priority, AdType... types) {
        this.name = name;
        this.region = region;
        this.priority = priority;
        // EnumSet.copyOf throws on an empty list, so each fake needs at least one type.
        this.types = EnumSet.copyOf(Arrays.asList(types));
    }

    @Override public String getName() { return name; }
    @Override public Set<AdType> supportedTypes() { return types; }
    /**
     * Only the single region given to the constructor is supported, so the strict region pass sees
     * the fake only when asked for that region.
     */
    @Override public boolean supportsRegion(Region r) { return r == region; }
    /**
     * Outside its region the priority is 0: a DOMESTIC fake at 5 asked about OVERSEAS reports 0.
     */
    @Override public int priorityFor(AdType t, Region r) { return r == region ? priority : 0; }
    @Override public void preloadReward(String adUnitId) { calls.add("preloadReward " + adUnitId); }
    @Override public void showReward(String adUnitId) { calls.add("showReward " + adUnitId); }
    @Override public void preloadInterstitial(String adUnitId) { calls.add("preloadInterstitial " + adUnitId); }
    @Override public void showInterstitial(String adUnitId) { calls.add("showInterstitial " + adUnitId); }
    @Override public void showSplash(String adUnitId) { calls.add("showSplash " + adUnitId); }
    /**
     * The position is recorded by its enum name, for example "showBanner b2 BOTTOM".
     */
    @Override public void showBanner(String adUnitId, BannerPosition position) { calls.add("showBanner " + adUnitId + " " + position); }
    @Override public void hideBanner(String adUnitId) { calls.add("hideBanner " + adUnitId); }
}
