/*
 * Answers both instantiation calls locally with protobuf default instances, so every field reads
 * as its default value and every list is empty. A waterfall built from the configuration therefore
 * has no line items.
 */
package app.network;

import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.DataPrivacyLaw;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.ConfigurationResponse;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * Answers without a server: no adapters to initialize and no line items.
 */
public class FakeInstantiationApi implements InstantiationApi {
    @Override
    public ConfigurationResponse fetchConfiguration(String gameId, String adUnitId, String bundleID, ArrayList<AdNetworkInfo> networks, Map<DataPrivacyLaw, ConsentStatus> privacyInfo, String installationID) {
        return ConfigurationResponse.getDefaultInstance();
    }

    @Override
    public InitializationResponse initialize(String gameId, String installationID) {
        return InitializationResponse.getDefaultInstance();
    }
}
