package com.unity3d.mediation.adcolonyadapter.adcolony;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;

/**
 * Implementation of IAdColonyAds over the AdColony SDK.
 */
public class AdColonyAds implements IAdColonyAds {

    @Override
    public void initialize(@NonNull final Context context, @NonNull final RequestData requestData,
            @NonNull final IMediationInitializationListener listener) {
        final String appId = requestData.getAppId();
        // The zone is handed to configure only when there is one. Its validity is checked later,
        // by the adapters, before an ad is requested.
        final String zoneId = requestData.getZoneId();
        final boolean configured = isInvalidZone(zoneId)
                ? AdColony.configure(context, appId)
                : AdColony.configure(context, appId, zoneId);
        // configure refuses only a missing app id.
        if (configured) {
            listener.onInitialized();
        } else {
            listener.onFailed(AdapterInitializationError.ADAPTER_PARAM_FAILURE,
                    "AdColony experienced an initialization error: appId is null or empty");
        }
    }

    @Override
    public boolean isInvalidZone(@Nullable final String zoneId) {
        return zoneId == null || zoneId.isEmpty();
    }

    @NonNull
    @Override
    public IAdColonyInterstitialAd createInterstitialAd() {
        return new AdColonyInterstitialAd();
    }

    @NonNull
    @Override
    public IAdColonyRewardedAd createRewardedAd() {
        return new AdColonyRewardedAd();
    }

    @Nullable
    @Override
    public String getBidToken(@NonNull final Context context) {
        return AdColony.getBidToken();
    }
}
