/*
 * Adapts a Vungle wrapper to the mediation rewarded interface. createRewardedAd reads
 * initialization data and the placementId parameter once, creates one wrapper rewarded ad for that
 * placement, and returns a mediation ad capturing them. Its load goes straight to the wrapper ad
 * when the wrapper reports it is initialized, and otherwise initializes first and loads only from
 * the success callback. An initialization failure is passed to the load listener as
 * INITIALIZATION_ERROR. show forwards to the captured ad, and a package-private constructor lets
 * another IVungleAds stand in.
 */
package com.unity3d.mediation.vungleadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;
import com.unity3d.mediation.vungleadapter.vungle.IVungleAds;
import com.unity3d.mediation.vungleadapter.vungle.IVungleRewardedAd;
import com.unity3d.mediation.vungleadapter.vungle.InitializationRequestData;
import com.unity3d.mediation.vungleadapter.vungle.VungleAds;

/**
 * Implementation of the Vungle rewarded adapter.
 */
public class RewardedAdapter implements IMediationRewardedAdapter {

    /**
     * Wrapper for the Vungle ads module.
     */
    @NonNull
    private final IVungleAds vungleAds;

    /**
     * Default constructor.
     */
    public RewardedAdapter() {
        // Delegates to the internal constructor so the field is assigned in one place.
        this(new VungleAds());
    }

    /**
     * Internal constructor.
     */
    RewardedAdapter(@NonNull final IVungleAds ads) {
        // Package-private, so only code in this package can supply another IVungleAds
        // implementation.
        vungleAds = ads;
    }

    @NonNull
    @Override
    public IMediationRewardedAd createRewardedAd(
            @NonNull final Context context,
            @NonNull final MediationAdapterConfiguration configuration) {
        final InitializationRequestData initializationRequestData =
                InitializationRequestData.fromConfiguration(configuration);
        // Passed on unchecked to both createRewardedAd and getAdSourceInstance.
        final String placementId = configuration.getAdapterParameter("placementId");
        final IVungleRewardedAd vungleRewardedAd = vungleAds.createRewardedAd(placementId);
        return new IMediationRewardedAd() {

            @Override
            public void load(@NonNull IMediationRewardedLoadListener listener) {
                // When already initialized, loading starts directly with no initialization
                // callback.
                if (vungleAds.isInitialized()) {
                    vungleRewardedAd.loadAd(listener);
                } else {
                    vungleAds.initialize(context, initializationRequestData,
                            new IMediationInitializationListener() {

                                @Override
                                public void onInitialized() {
                                    // Reached only on initialization success, so a failure never
                                    // starts a load.
                                    vungleRewardedAd.loadAd(listener);
                                }

                                @Override
                                public void onFailed(
                                        @NonNull final AdapterInitializationError error,
                                        @NonNull final String errorMessage) {
                                    // Example: error E with message "m" gives "Vungle experienced
                                    // a load error: E : m", reported as INITIALIZATION_ERROR.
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
                    @NonNull final Context context,
                    @NonNull final IMediationRewardedShowListener listener) {
                // The context argument is unused; the wrapper ad receives only the listener.
                vungleRewardedAd.show(listener);
            }

            @Nullable
            @Override
            public String getAdSourceInstance() {
                // The configured placement is returned whether or not any load succeeded.
                return placementId;
            }
        };
    }
}
