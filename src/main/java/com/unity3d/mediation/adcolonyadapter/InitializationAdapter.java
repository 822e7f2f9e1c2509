/*
 * Adapts the AdColony SDK to the mediation initialization interface by handing both calls to an
 * AdColonyAds wrapper.
 */
package com.unity3d.mediation.adcolonyadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.adcolonyadapter.adcolony.AdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.RequestData;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

/**
 * Initializes the AdColony SDK from the adapter parameters and gives its bid token.
 */
public class InitializationAdapter implements IMediationInitializationAdapter {

    /**
     * Each adapter instance has its own wrapper, which keeps no state of its own.
     */
    @NonNull
    private final IAdColonyAds adColonyAds = new AdColonyAds();

    @Override
    public void initialize(@NonNull final Context context,
            @NonNull final IMediationInitializationListener listener,
            @NonNull final MediationAdapterConfiguration configuration) {
        // The app id, zone id and ad markup come from adapter parameters. A null or empty zone
        // configures without one, and a refused configure reaches the listener as
        // ADAPTER_PARAM_FAILURE.
        adColonyAds.initialize(context, RequestData.fromConfiguration(configuration), listener);
    }

    @Nullable
    @Override
    public String getHeaderBiddingToken(@NonNull final Context context) {
        // The wrapper ignores the context, and the token may be null before configure.
        return adColonyAds.getBidToken(context);
    }
}
