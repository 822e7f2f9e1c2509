// Stand-in for the AdColony SDK, written for this project. It does only what our adapter code
// calls, with synchronous callbacks on the calling thread.
package com.adcolony.sdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Process-wide entry point of the stand-in SDK. A request fills only for a zone that was given to
 * configure under the current app id.
 */
public final class AdColony {

    private static final Object LOCK = new Object();

    private static String appId;
    private static final Set<String> zoneIds = new HashSet<>();
    private static String bidToken;
    private static AdColonyRewardListener rewardListener;
    private static AdColonyAdOptions lastRequestOptions;

    private AdColony() {
    }

    /**
     * Configures the SDK for an app and its zones. Configuring again with the same app id changes
     * nothing; a different app id starts over with only the new zones and a new bid token.
     *
     * @return false when the app id is null or empty, and nothing is configured.
     */
    public static boolean configure(final Context context, final String appId,
            final String... zoneIds) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        synchronized (LOCK) {
            if (!appId.equals(AdColony.appId)) {
                AdColony.appId = appId;
                AdColony.zoneIds.clear();
                AdColony.zoneIds.addAll(Arrays.asList(zoneIds));
                bidToken = Base64.getEncoder().encodeToString(
                        (appId + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
            }
        }
        return true;
    }

    /**
     * Requests an ad for a zone. The listener gets onRequestFilled when the zone was configured, and
     * onRequestNotFilled otherwise.
     */
    public static void requestInterstitial(final String zoneId,
            final AdColonyInterstitialListener listener, final AdColonyAdOptions options) {
        final boolean fills;
        synchronized (LOCK) {
            lastRequestOptions = options;
            fills = appId != null && zoneId != null && zoneIds.contains(zoneId);
        }
        if (listener == null) {
            return;
        }
        if (fills) {
            listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
        } else {
            listener.onRequestNotFilled(new AdColonyZone(zoneId));
        }
    }

    /**
     * Sets the listener that gets the reward of every ad shown from now on. Null removes it.
     */
    public static void setRewardListener(final AdColonyRewardListener listener) {
        synchronized (LOCK) {
            rewardListener = listener;
        }
    }

    /**
     * Returns the bid token of the current configuration, or null before configure succeeds.
     */
    public static String getBidToken() {
        synchronized (LOCK) {
            return bidToken;
        }
    }

    /**
     * Test hook: the options that came with the latest requestInterstitial call, or null.
     */
    public static AdColonyAdOptions getLastRequestOptions() {
        synchronized (LOCK) {
            return lastRequestOptions;
        }
    }

    /**
     * Test hook: forgets the configuration, the reward listener and the last options, as in a new
     * process.
     */
    public static void reset() {
        synchronized (LOCK) {
            appId = null;
            zoneIds.clear();
            bidToken = null;
            rewardListener = null;
            lastRequestOptions = null;
        }
    }

    static AdColonyRewardListener getRewardListener() {
        synchronized (LOCK) {
            return rewardListener;
        }
    }
}
