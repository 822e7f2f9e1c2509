package com.unity3d.mediation;

/**
 * Where an ad unit is between load and show.
 */
public enum AdState {
    UNLOADED,
    LOADING,
    LOADED,
    SHOWING
}
