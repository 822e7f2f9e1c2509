package com.unity3d.mediation.adcolonyadapter.adcolony;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;

/**
 * Wrapper for the AdColony SDK entry points the adapters use.
 */
public interface IAdColonyAds {

    /**
     * Configures the SDK with the app id and zone of the request data, then reports to the
     * listener.
     */
    void initialize(@NonNull Context context, @NonNull RequestData requestData,
            @NonNull IMediationInitializationListener listener);

    /**
     * Returns true when the zone id is null or empty.
     */
    boolean isInvalidZone(@Nullable String zoneId);

    @NonNull
    IAdColonyInterstitialAd createInterstitialAd();

    @NonNull
    IAdColonyRewardedAd createRewardedAd();

    /**
     * Returns the SDK's bid token, or null before the SDK is configured.
     */
    @Nullable
    String getBidToken(@NonNull Context context);
}
