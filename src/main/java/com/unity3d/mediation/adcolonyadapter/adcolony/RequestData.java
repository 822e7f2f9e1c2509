/*
 * Holds the three AdColony adapter parameters read from a configuration, unchecked, so callers
 * decide what a missing value means.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

/**
 * The AdColony parameters of one configuration: app id, zone id and ad markup. Any of them may be
 * missing.
 */
public class RequestData {

    /**
     * Parameter names looked up in the configuration's parameter map. They are package-private, so
     * other classes of this package use the same names.
     */
    static final String APP_ID_KEY = "appId";
    static final String ZONE_ID_KEY = "zoneId";
    static final String AD_MARKUP_KEY = "adMarkup";

    @Nullable
    private final String appId;

    @Nullable
    private final String zoneId;

    @Nullable
    private final String adMarkup;

    public RequestData(@Nullable final String appId, @Nullable final String zoneId,
            @Nullable final String adMarkup) {
        this.appId = appId;
        this.zoneId = zoneId;
        this.adMarkup = adMarkup;
    }

    /**
     * Reads the "appId", "zoneId" and "adMarkup" adapter parameters.
     */
    @NonNull
    public static RequestData fromConfiguration(
            @NonNull final MediationAdapterConfiguration configuration) {
        // A key absent from the map yields null, so a configuration with only "appId" gives a null
        // zone id and ad markup rather than an error. Empty strings pass through as they are.
        return new RequestData(configuration.getAdapterParameter(APP_ID_KEY),
                configuration.getAdapterParameter(ZONE_ID_KEY),
                configuration.getAdapterParameter(AD_MARKUP_KEY));
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getZoneId() {
        return zoneId;
    }

    @Nullable
    public String getAdMarkup() {
        return adMarkup;
    }
}
