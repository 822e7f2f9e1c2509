// Stand-in for the AdColony SDK, written for this project. It does only what our adapter code
// calls.
package com.adcolony.sdk;

/**
 * The reward of one shown ad.
 */
public class AdColonyReward {

    private final boolean success;
    private final String rewardName;
    private final int rewardAmount;
    private final String zoneId;

    AdColonyReward(final boolean success, final String rewardName, final int rewardAmount,
            final String zoneId) {
        this.success = success;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.zoneId = zoneId;
    }

    /**
     * Returns whether the reward was earned.
     */
    public boolean success() {
        return success;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getZoneId() {
        return zoneId;
    }
}
