package com.unity3d.mediation.mediationadapter.rewarded;

/**
 * What a rewarded ad gives the user: the reward's type name and amount.
 */
public interface IMediationReward {
    String getType();

    String getAmount();
}
