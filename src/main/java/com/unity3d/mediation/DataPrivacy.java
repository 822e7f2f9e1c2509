package com.unity3d.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's consent under each privacy law, kept in the app's SharedPreferences.
 */
public final class DataPrivacy {
    public static final String PREFERENCES = "mediation_data_privacy";

    private DataPrivacy() {
    }

    /**
     * Records the user's consent under one law.
     */
    public static void setConsent(Context context, DataPrivacyLaw law, ConsentStatus status) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(law.name(), status.name()).apply();
    }

    /**
     * Returns the consent recorded for each law; a law with nothing recorded has no entry.
     */
    public static Map<DataPrivacyLaw, ConsentStatus> getConsent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        Map<DataPrivacyLaw, ConsentStatus> consent = new HashMap<>();
        for (DataPrivacyLaw law : DataPrivacyLaw.values()) {
            String status = preferences.getString(law.name(), null);
            if (status != null) {
                consent.put(law, ConsentStatus.valueOf(status));
            }
        }
        return consent;
    }
}
