package com.unity3d.mediation.adcolonyadapter.adcolony;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;

/**
 * One AdColony interstitial, loaded and shown through the mediation listeners.
 */
public interface IAdColonyInterstitialAd {

    /**
     * Requests an ad for the zone. The ad markup of the request data, if any, goes with the
     * request.
     */
    void loadAd(@NonNull String zoneId, @NonNull IMediationInterstitialLoadListener listener,
            @Nullable RequestData requestData);

    /**
     * Shows the loaded ad, or reports AD_NOT_LOADED.
     */
    void show(@NonNull IMediationInterstitialShowListener listener);
}
