// Stand-in for the AdColony SDK, written for this project. It does only what our adapter code
// calls, with synchronous callbacks on the calling thread.
package com.adcolony.sdk;

/**
 * A filled ad. It can be shown once; after that it has expired.
 */
public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean showing;
    private boolean expired;

    AdColonyInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /**
     * Shows the ad: opened, then the reward to the reward listener if one is set, then closed.
     * The ad has expired afterwards. Does nothing and returns false when the ad has expired or is
     * already showing.
     */
    public boolean show() {
        if (expired || showing) {
            return false;
        }
        showing = true;
        listener.onOpened(this);
        final AdColonyRewardListener rewardListener = AdColony.getRewardListener();
        if (rewardListener != null) {
            rewardListener.onReward(new AdColonyReward(true, "reward", 1, zoneId));
        }
        listener.onClosed(this);
        showing = false;
        expired = true;
        return true;
    }

    /**
     * Returns whether the ad has expired.
     */
    public boolean isExpired() {
        return expired;
    }

    public String getZoneId() {
        return zoneId;
    }
}
