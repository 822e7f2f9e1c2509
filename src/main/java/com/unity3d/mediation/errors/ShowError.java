package com.unity3d.mediation.errors;

/**
 * Why a loaded ad could not be shown.
 */
public enum ShowError {
    AD_NOT_LOADED
}
