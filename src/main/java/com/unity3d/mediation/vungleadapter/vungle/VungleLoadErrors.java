/*
 * Turns a Vungle load error into the mediation load error and the message that both ad types
 * report.
 */
package com.unity3d.mediation.vungleadapter.vungle;

import androidx.annotation.NonNull;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.vungle.sdk.VungleError;

/**
 * Maps Vungle load errors to mediation load errors.
 */
final class VungleLoadErrors {

    private VungleLoadErrors() {
    }

    @NonNull
    static AdapterLoadError toAdapterLoadError(@NonNull final VungleError error) {
        // Setup problems map to INITIALIZATION_ERROR and a bad placement to ADAPTER_PARAM_FAILURE.
        // Every other code, known or not, counts as NO_FILL.
        switch (error.getCode()) {
            case NOT_INITIALIZED:
            case INVALID_APP_ID:
                return AdapterLoadError.INITIALIZATION_ERROR;
            case INVALID_PLACEMENT:
                return AdapterLoadError.ADAPTER_PARAM_FAILURE;
            default:
                return AdapterLoadError.NO_FILL;
        }
    }

    @NonNull
    static String toMessage(@NonNull final String placementId, @NonNull final VungleError error) {
        // For placement p1 and error message x, this gives "Vungle experienced a load error for
        // placement p1 : x".
        return "Vungle experienced a load error for placement " + placementId + " : "
                + error.getMessage();
    }
}
