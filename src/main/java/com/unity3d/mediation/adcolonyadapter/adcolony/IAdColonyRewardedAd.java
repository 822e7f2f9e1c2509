package com.unity3d.mediation.adcolonyadapter.adcolony;

import androidx.annotation.NonNull;

import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

/**
 * One AdColony rewarded ad, loaded and shown through the mediation listeners.
 */
public interface IAdColonyRewardedAd {

    /**
     * Requests an ad for the zone of the request data, with its dialog flags and ad markup.
     */
    void loadAd(@NonNull RewardedAdRequestData requestData,
            @NonNull IMediationRewardedLoadListener listener);

    /**
     * Shows the loaded ad, or reports AD_NOT_LOADED. Rewards go to the listener.
     */
    void show(@NonNull IMediationRewardedShowListener listener);
}
