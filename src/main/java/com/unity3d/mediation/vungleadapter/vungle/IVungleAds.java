package com.unity3d.mediation.vungleadapter.vungle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;

/**
 * Wrapper for the Vungle SDK entry points the adapters use.
 */
public interface IVungleAds {

    /**
     * Returns whether the SDK is initialized.
     */
    boolean isInitialized();

    /**
     * Initializes the SDK with the app id of the request data, then reports to the listener.
     */
    void initialize(@NonNull Context context, @NonNull InitializationRequestData requestData,
            @NonNull IMediationInitializationListener listener);

    @NonNull
    IVungleInterstitialAd createInterstitialAd(@Nullable String placementId);

    @NonNull
    IVungleRewardedAd createRewardedAd(@Nullable String placementId);

    /**
     * Returns the SDK's bid token, or null before the SDK is initialized.
     */
    @Nullable
    String getBidToken(@NonNull Context context);
}
