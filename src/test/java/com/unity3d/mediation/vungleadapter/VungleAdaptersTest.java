/*
 * Checks the Vungle interstitial and rewarded adapters: loading initializes VungleSdk with the app
 * id, a shown ad cannot be shown again, and bad parameters map to particular load errors. Events
 * and config are public and static so the AdColony adapter tests reuse them. Each test starts from
 * VungleSdk.reset because SDK initialization is shared static state, and later loads skip it once
 * it is set.
 */
package com.unity3d.mediation.vungleadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;
import com.vungle.sdk.VungleSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VungleAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records every callback of the four adapter listener types, in order. */
    public static class Events extends ArrayList<String> implements IMediationInterstitialLoadListener,
            IMediationInterstitialShowListener, IMediationRewardedLoadListener, IMediationRewardedShowListener {
        public void onLoaded() { add("loaded"); }
        /**
         * A load failure is recorded as error:message and a show failure as the bare enum name,
         * which is why AD_NOT_LOADED appears without a message in expected lists.
         */
        public void onFailed(AdapterLoadError e, String m) { add(e + ":" + m); }
        public void onShown() { add("shown"); }
        public void onImpression() { add("impression"); }
        public void onClicked() { add("clicked"); }
        public void onClosed() { add("closed"); }
        /**
         * A reward with empty type and amount prints as "rewarded /", as the rewarded test
         * expects.
         */
        public void onUserRewarded(IMediationReward r) { add("rewarded " + r.getType() + "/" + r.getAmount()); }
        public void onFailed(ShowError e, String m) { add(e.name()); }
    }

    /**
     * Pairs the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key. Null values are stored as given, which the
     * tests use for missing parameters, and the second map is left empty.
     */
    public static MediationAdapterConfiguration config(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return new MediationAdapterConfiguration(params, new HashMap<>());
    }

    private IMediationInterstitialAd interstitial(String appId, String placementId) {
        return new InterstitialAdapter().createInterstitialAd(context,
                config("appId", appId, "placementId", placementId));
    }

    private IMediationRewardedAd rewarded(String appId, String placementId) {
        return new RewardedAdapter().createRewardedAd(context,
                config("appId", appId, "placementId", placementId));
    }

    @Before
    public void reset() {
        VungleSdk.reset();
    }

    @Test
    public void interstitialInitializesSdkThenLoadsAndShowsOnce() {
        IMediationInterstitialAd ad = interstitial("app", "inter");
        Events events = new Events();
        ad.load(events);
        // The load itself initialized the SDK; no separate initialization step ran.
        assertTrue(VungleSdk.isInitialized());
        ad.show(context, events);
        ad.show(context, events);
        assertEquals(List.of("loaded", "shown", "impression", "closed", "AD_NOT_LOADED"), events);
    }

    @Test
    public void rewardedRewardsBeforeCloseAndSkipsInitializationOnceInitialized() {
        IMediationRewardedAd ad = rewarded("app", "rew");
        Events events = new Events();
        ad.load(events);
        String token = VungleSdk.getBidToken();
        // an initialized SDK is not initialized again, so another app id is not applied
        interstitial("other-app", "inter").load(events);
        rewarded("other-app", "rew2").load(events);
        // The unchanged token shows the SDK kept its first initialization.
        assertEquals(token, VungleSdk.getBidToken());
        ad.show(context, events);
        // Three loads come before the single show, and the reward is reported before closed.
        assertEquals(List.of("loaded", "loaded", "loaded", "shown", "impression", "rewarded /", "closed"),
                events);
    }

    @Test
    public void loadFailuresAreMapped() {
        Events events = new Events();
        interstitial(" ", "inter").load(events);  // refused by the SDK
        rewarded("", "rew").load(events);         // refused by the wrapper
        rewarded(null, "rew").load(events);
        assertEquals(3, events.size());
        // Both app-id problems and the SDK refusal report INITIALIZATION_ERROR and differ only in
        // the message text; the null app id is checked by its prefix alone.
        for (String event : events) assertTrue(event, event.startsWith("INITIALIZATION_ERROR:"));
        assertTrue(events.get(0), events.get(0).contains("SDK_INITIALIZATION_FAILURE"));
        assertTrue(events.get(1), events.get(1).contains("ADAPTER_PARAM_FAILURE"));

        events.clear();
        // With a valid app id, an empty or null placement reports ADAPTER_PARAM_FAILURE as the
        // error itself.
        interstitial("app", "").load(events);
        rewarded("app", null).load(events);
        assertEquals(2, events.size());
        for (String event : events) assertTrue(event, event.startsWith("ADAPTER_PARAM_FAILURE:"));
    }
}
