/*
 * Adapts a Vungle wrapper to the mediation interstitial interface. createInterstitialAd reads
 * initialization data and the placementId parameter once and creates one wrapper interstitial for
 * that placement. The returned mediation ad loads at once when the wrapper reports it is
 * initialized, and otherwise initializes first and loads from the success callback. An
 * initialization failure becomes a load failure on the same listener. show and getAdSourceInstance
 * reuse the captured ad and placement; a second constructor accepts any IVungleAds so the wrapper
 * can be replaced.
 */
package com.unity3d.mediation.vungleadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.vungleadapter.vungle.IVungleAds;
import com.unity3d.mediation.vungleadapter.vungle.IVungleInterstitialAd;
import com.unity3d.mediation.vungleadapter.vungle.InitializationRequestData;
import com.unity3d.mediation.vungleadapter.vungle.VungleAds;

/**
 * Implementation of the Vungle interstitial adapter.
 */
public class InterstitialAdapter implements IMediationInterstitialAdapter {

    /**
     * Wrapper for the Vungle ads module.
     */
    @NonNull
    private final IVungleAds vungleAds;

    /**
     * Default constructor.
     */
    public InterstitialAdapter() {
        // Delegates so both constructors assign the one field in a single place.
        this(new VungleAds());
    }

    /**
     * Internal constructor.
     */
    InterstitialAdapter(@NonNull final IVungleAds ads) {
        // Package-private, so only code in this package can supply a different IVungleAds
        // implementation.
        vungleAds = ads;
    }

    @Override
    @NonNull
    public IMediationInterstitialAd createInterstitialAd(
            @NonNull final Context context,
            @NonNull final MediationAdapterConfiguration configuration) {
        final InitializationRequestData initializationRequestData =
                InitializationRequestData.fromConfiguration(configuration);
        // Not checked here; the returned value goes unchanged to createInterstitialAd and
        // getAdSourceInstance.
        final String placementId = configuration.getAdapterParameter("placementId");
        final IVungleInterstitialAd vungleInterstitialAd =
                vungleAds.createInterstitialAd(placementId);
        return new IMediationInterstitialAd() {

            @Override
            public void load(@NonNull IMediationInterstitialLoadListener listener) {
                // Initialization is skipped when the wrapper already reports success, so the load
                // starts without a callback.
                if (vungleAds.isInitialized()) {
                    vungleInterstitialAd.loadAd(listener);
                } else {
                    vungleAds.initialize(context, initializationRequestData,
                            new IMediationInitializationListener() {

                                @Override
                                public void onInitialized() {
                                    // Load starts only after initialization reports success.
                                    vungleInterstitialAd.loadAd(listener);
                                }

                                @Override
                                public void onFailed(
                                        @NonNull final AdapterInitializationError error,
                                        @NonNull final String errorMessage) {
                                    // Example: error E with message "m" becomes "Vungle
                                    // experienced a load error: E : m", always sent as
                                    // INITIALIZATION_ERROR.
                                    String errorType = "Vungle experienced a load error: "
                                            + error + " : " + errorMessage;
                                    listener.onFailed(AdapterLoadError.INITIALIZATION_ERROR,
                                            errorType);
                                }
                            });
                }
            }

            @Override
            public void show(
                    @NonNull Context context,
                    @NonNull IMediationInterstitialShowListener listener) {
                // The context argument is not used; only the listener is passed to the wrapper ad.
                vungleInterstitialAd.show(listener);
            }

            @Nullable
            @Override
            public String getAdSourceInstance() {
                // Returns the configured placement whether or not a load has succeeded.
                return placementId;
            }
        };
    }
}
