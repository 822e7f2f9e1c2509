/*
 * Converts an AdColony reward into the mediation reward type once, at construction.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColonyReward;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;

/**
 * A mediation reward built from an AdColony reward: its name as the type and its amount as text.
 */
public class AdColonyRewardResult implements IMediationReward {

    @NonNull
    private final String type;

    @NonNull
    private final String amount;

    public AdColonyRewardResult(@NonNull final AdColonyReward reward) {
        // A null reward name becomes an empty type, so getType never returns null.
        type = reward.getRewardName() == null ? "" : reward.getRewardName();
        // The amount is stored as text, so an amount of 5 gives "5".
        amount = String.valueOf(reward.getRewardAmount());
    }

    @NonNull
    @Override
    public String getType() {
        return type;
    }

    @NonNull
    @Override
    public String getAmount() {
        return amount;
    }

    @NonNull
    @Override
    public String toString() {
        // Used for logging: a reward named coins with amount 5 prints as
        // AdColonyRewardResult{type=coins, amount=5}.
        return "AdColonyRewardResult{type=" + type + ", amount=" + amount + "}";
    }
}
