package com.unity3d.mediation;

/**
 * The user's consent under one privacy law. The instantiation client maps it by ordinal.
 */
public enum ConsentStatus {
    NOT_DETERMINED,
    GIVEN,
    DENIED
}
