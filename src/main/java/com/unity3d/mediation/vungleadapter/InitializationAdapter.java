/*
 * Adapts the Vungle SDK to the mediation initialization interface by handing both calls to a
 * VungleAds wrapper.
 */
package com.unity3d.mediation.vungleadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.vungleadapter.vungle.IVungleAds;
import com.unity3d.mediation.vungleadapter.vungle.InitializationRequestData;
import com.unity3d.mediation.vungleadapter.vungle.VungleAds;

/**
 * Initializes the Vungle SDK from the adapter parameters and gives its bid token.
 */
public class InitializationAdapter implements IMediationInitializationAdapter {

    /**
     * Each adapter instance has its own wrapper, which keeps no state of its own.
     */
    @NonNull
    private final IVungleAds vungleAds = new VungleAds();

    @Override
    public void initialize(@NonNull final Context context,
            @NonNull final IMediationInitializationListener listener,
            @NonNull final MediationAdapterConfiguration configuration) {
        // Only the "appId" parameter is read. A null or empty one fails at once with
        // ADAPTER_PARAM_FAILURE; otherwise the listener hears back when the SDK finishes.
        vungleAds.initialize(context, InitializationRequestData.fromConfiguration(configuration),
                listener);
    }

    @Nullable
    @Override
    public String getHeaderBiddingToken(@NonNull final Context context) {
        // The wrapper ignores the context and returns the SDK's token as it is.
        return vungleAds.getBidToken(context);
    }
}
