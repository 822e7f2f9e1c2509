/*
 * Adapts the AdColony SDK to the mediation interstitial interface. createInterstitialAd builds one
 * SDK interstitial and its request data up front, then returns a mediation ad object that captures
 * both. Each load first initializes the SDK, then checks the zone, and only then requests a fill.
 * Initialization failure, a rejected zone and the SDK's own load outcome are all reported to the
 * listener given to load. show and getAdSourceInstance reuse the captured objects, so show depends
 * on an earlier load having stored a fill.
 */
package com.unity3d.mediation.adcolonyadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.adcolonyadapter.adcolony.AdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyInterstitialAd;
import com.unity3d.mediation.adcolonyadapter.adcolony.RequestData;
import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;

public class InterstitialAdapter implements IMediationInterstitialAdapter {

    /**
     * Shared by every ad this adapter creates; each ad's load calls initialize on it again.
     */
    private final IAdColonyAds adColonyAds;

    public InterstitialAdapter() {
        adColonyAds = new AdColonyAds();
    }

    @NonNull
    @Override
    public IMediationInterstitialAd createInterstitialAd(@NonNull final Context context,
            @NonNull final MediationAdapterConfiguration configuration) {
        // Created once per mediation ad and captured by the anonymous class, so load and show act
        // on the same SDK-side object and the fill it stores.
        final IAdColonyInterstitialAd adColonyInterstitialAd = adColonyAds.createInterstitialAd();
        final RequestData requestData = RequestData.fromConfiguration(configuration);
        return new IMediationInterstitialAd() {
            @Override
            public void load(@NonNull final IMediationInterstitialLoadListener listener) {
                // Initialization runs on every load call; the zone check and the SDK request
                // happen only from its success callback.
                adColonyAds.initialize(context, requestData, new IMediationInitializationListener() {

                    @Override
                    public void onInitialized() {
                        final String zoneId = requestData.getZoneId();
                        // Checked only after initialization succeeds; a rejected zone ends the
                        // load with ADAPTER_PARAM_FAILURE and no SDK request is made.
                        if (adColonyAds.isInvalidZone(zoneId)) {
                            listener.onFailed(AdapterLoadError.ADAPTER_PARAM_FAILURE,
                                    "AdColony experienced a load error: zoneId is null or invalid");
                        } else {
                            adColonyInterstitialAd.loadAd(zoneId, listener, requestData);
                        }
                    }

                    @Override
                    public void onFailed(@NonNull final AdapterInitializationError error,
                            @NonNull final String errorMessage) {
                        // Example: error E with message "m" gives "AdColony experienced a load
                        // error: E : m", always reported as INITIALIZATION_ERROR whatever the
                        // underlying error was.
                        String errorType = "AdColony experienced a load error: " + error
                                + " : " + errorMessage;
                        listener.onFailed(AdapterLoadError.INITIALIZATION_ERROR, errorType);
                    }
                });
            }

            @Override
            public void show(@NonNull final Context context,
                    @NonNull final IMediationInterstitialShowListener listener) {
                // The listener is passed straight on; if no fill was stored or it has expired, the
                // SDK-side ad reports AD_NOT_LOADED to it.
                adColonyInterstitialAd.show(listener);
            }

            @Nullable
            @Override
            public String getAdSourceInstance() {
                // Returns the configured zone id whether or not any load has succeeded.
                return requestData.getZoneId();
            }
        };
    }
}
