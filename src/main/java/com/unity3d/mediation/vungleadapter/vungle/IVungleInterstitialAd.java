package com.unity3d.mediation.vungleadapter.vungle;

import androidx.annotation.NonNull;

import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;

/**
 * One Vungle interstitial placement, loaded and shown through the mediation listeners.
 */
public interface IVungleInterstitialAd {

    void loadAd(@NonNull IMediationInterstitialLoadListener listener);

    /**
     * Plays the loaded ad, or reports AD_NOT_LOADED when the SDK has nothing playable.
     */
    void show(@NonNull IMediationInterstitialShowListener listener);
}
