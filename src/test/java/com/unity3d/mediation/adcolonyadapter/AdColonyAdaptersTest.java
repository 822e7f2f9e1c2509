/*
 * Checks the AdColony interstitial and rewarded adapters against the AdColony SDK class, whose
 * reset before each test clears its zones and the last request options. Ads are built from
 * parameter maps through VungleAdaptersTest.config and report into its Events list, so each test
 * compares one ordered list of callback strings.
 */
package com.unity3d.mediation.adcolonyadapter;

import static com.unity3d.mediation.vungleadapter.VungleAdaptersTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.vungleadapter.VungleAdaptersTest.Events;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private IMediationInterstitialAd interstitial(String appId, String zoneId) {
        return new InterstitialAdapter().createInterstitialAd(context,
                config("appId", appId, "zoneId", zoneId, "adMarkup", "<ad/>"));
    }

    private IMediationRewardedAd rewarded(String appId, String zoneId) {
        return new RewardedAdapter().createRewardedAd(context, config("appId", appId,
                "zoneId", zoneId, "confirmationDialogEnabled", "TRUE", "resultDialogEnabled", "yes"));
    }

    @Before
    public void reset() {
        AdColony.reset();
    }

    @Test
    public void interstitialLoadsWithMarkupShowsOnceAndFillsOnlyConfiguredZones() {
        IMediationInterstitialAd ad = interstitial("app", "z1");
        Events events = new Events();
        ad.load(events);
        // The adMarkup parameter reaches the SDK request as the adm option.
        assertEquals("<ad/>", AdColony.getLastRequestOptions().getOption("adm"));
        ad.show(context, events);
        ad.show(context, events);  // the shown ad has expired
        interstitial("app", "z9").load(events);  // the app was configured with z1 only
        // another app id drops z1; the next load configures it again
        interstitial("app2", "z2").load(events);
        // Loading again under app configures z1 again, so this load fills after app2 dropped it.
        ad.load(events);
        ad.show(context, events);
        // The expected sequence is: first load and show, the second show as AD_NOT_LOADED, z9 as
        // NO_FILL, z2 under app2 loaded, then ad reloaded and shown.
        assertEquals(List.of("loaded", "shown", "impression", "closed", "AD_NOT_LOADED",
                "NO_FILL:AdColony experienced a load error : Request not filled for zone z9",
                "loaded", "loaded", "shown", "impression", "closed"), events);
    }

    @Test
    public void rewardedCarriesDialogFlagsAndRewardsBeforeClose() {
        IMediationRewardedAd ad = rewarded("app", "z1");
        Events events = new Events();
        ad.load(events);
        AdColonyAdOptions options = AdColony.getLastRequestOptions();
        assertTrue(options.isConfirmationDialogEnabled());
        assertFalse(options.isResultDialogEnabled());  // only "true" in any case enables a flag
        assertTrue(options.getOptions().isEmpty());    // no markup, no "adm" option
        ad.show(context, events);
        // A second show after close fails with AD_NOT_LOADED, and the reward is reported before
        // closed.
        ad.show(context, events);
        assertEquals(List.of("loaded", "shown", "impression", "rewarded reward/1", "closed",
                "AD_NOT_LOADED"), events);
    }

    @Test
    public void invalidZoneAndAppIdFailTheLoadWithoutARequest() {
        Events events = new Events();
        // An empty or null zone fails as ADAPTER_PARAM_FAILURE and an empty or null app id as
        // INITIALIZATION_ERROR; the null last request options show that none of the four loads
        // reached a request.
        interstitial("app", "").load(events);
        rewarded("app", null).load(events);
        interstitial("", "z1").load(events);
        rewarded(null, "z1").load(events);
        assertEquals(4, events.size());
        assertTrue(events.get(0).startsWith("ADAPTER_PARAM_FAILURE:"));
        assertTrue(events.get(1).startsWith("ADAPTER_PARAM_FAILURE:"));
        assertTrue(events.get(2).startsWith("INITIALIZATION_ERROR:"));
        assertTrue(events.get(3).startsWith("INITIALIZATION_ERROR:"));
        assertNull(AdColony.getLastRequestOptions());
    }
}
