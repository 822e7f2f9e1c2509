package app.network;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;

import java.util.Map;

/**
 * Data for one ad network: its name, instance key, extras and ids.
 */
public class AdNetworkInfo {
    /**
     * The extras map is stored as passed, so later changes by the caller show through. instanceKey
     * is the only mutable field.
     */
    public final Enums.AdNetworkName adNetwork;
    public String instanceKey;
    public final Map<String, String> extras;
    public final String mediationId;
    public final String requestId;

    public AdNetworkInfo(Enums.AdNetworkName adNetwork, String instanceKey, Map<String, String> extras,
                         String mediationId, String requestId) {
        this.adNetwork = adNetwork;
        this.instanceKey = instanceKey;
        this.extras = extras;
        this.mediationId = mediationId;
        this.requestId = requestId;
    }
}
