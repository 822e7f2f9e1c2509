package com.unity3d.mediation.errors;

/**
 * Why one line item failed to load.
 */
public enum AdapterLoadError {
    ADAPTER_NOT_FOUND,
    ADAPTER_PARAM_FAILURE,
    INITIALIZATION_ERROR,
    NO_FILL,
    WATERFALL_LOAD_TIMEOUT
}
