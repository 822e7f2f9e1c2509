package com.unity3d.mediation.vungleadapter.vungle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

/**
 * The Vungle initialization parameters of one configuration. The app id may be missing.
 */
public class InitializationRequestData {

    static final String APP_ID_KEY = "appId";

    @Nullable
    private final String appId;

    public InitializationRequestData(@Nullable final String appId) {
        this.appId = appId;
    }

    /**
     * Reads the "appId" adapter parameter.
     */
    @NonNull
    public static InitializationRequestData fromConfiguration(
            @NonNull final MediationAdapterConfiguration configuration) {
        return new InitializationRequestData(configuration.getAdapterParameter(APP_ID_KEY));
    }

    @Nullable
    public String getAppId() {
        return appId;
    }
}
