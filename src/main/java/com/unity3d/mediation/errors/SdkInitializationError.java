package com.unity3d.mediation.errors;

/**
 * Why the SDK could not be initialized.
 */
public enum SdkInitializationError {
    NETWORK_ERROR
}
