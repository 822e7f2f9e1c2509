/*
 * Maps an ad network to the adapter classes bundled with this SDK, with ADCOLONY and VUNGLE as the
 * only supported networks.
 */
package com.unity3d.mediation.mediationadapter;

import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAdapter;

import mediation.init.info.AdapterInfo;

/**
 * Knows the adapters this SDK ships: AdColony and Vungle.
 */
public enum MediationAdaptersManager {
    /**
     * A single shared instance that keeps no state, so each lookup depends only on the network
     * passed in.
     */
    INSTANCE;

    /**
     * Returns null for a network without an adapter.
     */
    public AdapterInfo getInfoForAdNetwork(AdNetwork adNetwork) {
        // Any other network, UNKNOWN included, falls to the default and yields null. A null
        // network throws NullPointerException from the switch.
        switch (adNetwork) {
            case ADCOLONY:
                return new AdapterInfo("0.2.1", "4.8.0");
            case VUNGLE:
                return new AdapterInfo("0.2.1", "6.12.0");
            default:
                return null;
        }
    }

    /**
     * Every call builds a new adapter instance. Unsupported networks throw
     * IllegalArgumentException instead of returning null, unlike getInfoForAdNetwork.
     */
    public IMediationInitializationAdapter getInitializationAdapterForAdNetwork(AdNetwork adNetwork) {
        switch (adNetwork) {
            case ADCOLONY:
                return new com.unity3d.mediation.adcolonyadapter.InitializationAdapter();
            case VUNGLE:
                return new com.unity3d.mediation.vungleadapter.InitializationAdapter();
            default:
                throw new IllegalArgumentException("No initialization adapter for " + adNetwork);
        }
    }

    public IMediationInterstitialAdapter getInterstitialAdAdapterForAdNetwork(AdNetwork adNetwork) {
        switch (adNetwork) {
            case ADCOLONY:
                return new com.unity3d.mediation.adcolonyadapter.InterstitialAdapter();
            case VUNGLE:
                return new com.unity3d.mediation.vungleadapter.InterstitialAdapter();
            default:
                throw new IllegalArgumentException("No interstitial adapter for " + adNetwork);
        }
    }
}
