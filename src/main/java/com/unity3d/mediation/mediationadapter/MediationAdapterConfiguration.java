package com.unity3d.mediation.mediationadapter;

import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.DataPrivacyLaw;

import java.util.Map;

/**
 * The parameters and privacy settings handed to an adapter.
 */
public class MediationAdapterConfiguration {
    public final Map<String, String> parameters;
    public final Map<DataPrivacyLaw, ConsentStatus> privacy;

    public MediationAdapterConfiguration(Map<String, String> parameters, Map<DataPrivacyLaw, ConsentStatus> privacy) {
        this.parameters = parameters;
        this.privacy = privacy;
    }

    /**
     * Returns the parameter with the given name, or null when there is none.
     */
    public String getAdapterParameter(String name) {
        return parameters.get(name);
    }
}
