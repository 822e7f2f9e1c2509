package com.unity3d.mediation.mediationadapter;

import android.content.Context;

/**
 * Initializes one ad network's SDK and gives its header-bidding token.
 */
public interface IMediationInitializationAdapter {
    void initialize(Context context, IMediationInitializationListener listener, MediationAdapterConfiguration configuration);

    String getHeaderBiddingToken(Context context);
}
