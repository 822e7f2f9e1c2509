package com.unity3d.mediation.mediationadapter;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;

public enum AdNetwork {
    UNKNOWN,
    ADMOB,
    FACEBOOK,
    UNITY,
    MOPUB,
    ADCOLONY,
    IRONSOURCE,
    APPLOVIN,
    VUNGLE;

    /**
     * The instantiation service's name of this network; UNKNOWN has none and throws
     * IllegalArgumentException.
     */
    public Enums.AdNetworkName asInitializationAdNetworkEnum() {
        return Enums.AdNetworkName.valueOf(name());
    }
}
