package com.unity3d.mediation;

/**
 * The user's consent under one privacy law.
 */
public enum ConsentStatus {
    NOT_DETERMINED,
    GIVEN,
    DENIED
}
