// Stand-in for the AdColony SDK, written for this project. It does only what our adapter code
// calls.
package com.adcolony.sdk;

/**
 * Receives the reward of each shown ad.
 */
public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
