package com.unity3d.mediation.vungleadapter.vungle;

import androidx.annotation.NonNull;

import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

/**
 * One Vungle rewarded placement, loaded and shown through the mediation listeners.
 */
public interface IVungleRewardedAd {

    void loadAd(@NonNull IMediationRewardedLoadListener listener);

    /**
     * Plays the loaded ad, or reports AD_NOT_LOADED when the SDK has nothing playable. A completed
     * view is rewarded before the close.
     */
    void show(@NonNull IMediationRewardedShowListener listener);
}
