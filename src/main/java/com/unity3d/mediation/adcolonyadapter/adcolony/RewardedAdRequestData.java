/*
 * Extends the AdColony request data with two reward dialog flags, set once at construction.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

import androidx.annotation.NonNull;

/**
 * Request data of a rewarded ad: the base data plus the two reward dialog flags.
 */
public class RewardedAdRequestData extends RequestData {

    /**
     * Both flags are fixed per request and only read through the getters.
     */
    private final boolean confirmationDialogEnabled;
    private final boolean resultDialogEnabled;

    public RewardedAdRequestData(@NonNull final RequestData requestData,
            final boolean confirmationDialogEnabled, final boolean resultDialogEnabled) {
        // Copies the three values out of the given data, so later reads never touch that object.
        super(requestData.getAppId(), requestData.getZoneId(), requestData.getAdMarkup());
        this.confirmationDialogEnabled = confirmationDialogEnabled;
        this.resultDialogEnabled = resultDialogEnabled;
    }

    public boolean isConfirmationDialogEnabled() {
        return confirmationDialogEnabled;
    }

    public boolean isResultDialogEnabled() {
        return resultDialogEnabled;
    }
}
