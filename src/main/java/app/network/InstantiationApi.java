/*
 * Declares the two blocking calls to the instantiation service. One fetches an ad unit's
 * configuration from device, privacy and adapter data, and the other initializes a game. Both
 * throw IOException on failure.
 */
package app.network;

import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.DataPrivacyLaw;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.ConfigurationResponse;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public interface InstantiationApi {
    /**
     * The privacy map is keyed by law; the shown implementation reads only its CCPA and GDPR
     * entries.
     */
    ConfigurationResponse fetchConfiguration(String gameId,
                                             String adUnitId,
                                             String bundleID,
                                             ArrayList<AdNetworkInfo> networks,
                                             Map<DataPrivacyLaw, ConsentStatus> privacyInfo,
                                             String installationID) throws IOException;

    InitializationResponse initialize(String gameId, String installationID) throws IOException;
}
