/*
 * Wraps the static Vungle SDK calls. It checks the app id before starting initialization, turns
 * the SDK's init callbacks into mediation listener calls, and creates per-placement ad objects.
 */
package com.unity3d.mediation.vungleadapter.vungle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.vungle.sdk.VungleError;
import com.vungle.sdk.VungleSdk;

/**
 * Implementation of IVungleAds over the Vungle SDK.
 */
public class VungleAds implements IVungleAds {

    @Override
    public boolean isInitialized() {
        return VungleSdk.isInitialized();
    }

    @Override
    public void initialize(@NonNull final Context context,
            @NonNull final InitializationRequestData requestData,
            @NonNull final IMediationInitializationListener listener) {
        final String appId = requestData.getAppId();
        // A null or empty app id is refused synchronously, without reaching the SDK, as a
        // parameter failure rather than an SDK failure.
        if (appId == null || appId.isEmpty()) {
            listener.onFailed(AdapterInitializationError.ADAPTER_PARAM_FAILURE,
                    "Vungle experienced an initialization error: appId is null or empty");
            // Returning here keeps the listener to a single callback.
            return;
        }
        // The result arrives later through the SDK callback, so initialize returns before the
        // listener is told anything.
        VungleSdk.initialize(context, appId, new VungleSdk.InitListener() {
            @Override
            public void onSuccess() {
                listener.onInitialized();
            }

            @Override
            public void onError(final VungleError error) {
                Logger.warning("Vungle failed to initialize: " + error);
                // Failures on the SDK side use SDK_INITIALIZATION_FAILURE, which keeps them apart
                // from a bad app id.
                listener.onFailed(AdapterInitializationError.SDK_INITIALIZATION_FAILURE,
                        "Vungle experienced an initialization error: " + error.getMessage());
            }
        });
    }

    @NonNull
    @Override
    public IVungleInterstitialAd createInterstitialAd(@Nullable final String placementId) {
        // The placement id is passed through unchecked, so a null one reaches the SDK at load and
        // show time.
        return new VungleInterstitialAd(placementId);
    }

    @NonNull
    @Override
    public IVungleRewardedAd createRewardedAd(@Nullable final String placementId) {
        return new VungleRewardedAd(placementId);
    }

    @Nullable
    @Override
    public String getBidToken(@NonNull final Context context) {
        return VungleSdk.getBidToken();
    }
}
