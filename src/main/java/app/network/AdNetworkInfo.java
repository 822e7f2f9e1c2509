package app.network;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;

import java.util.Map;

/**
 * Data for one ad network: its name, bid token, extras and versions.
 */
public class AdNetworkInfo {
    /**
     * The extras map is stored as passed, so later changes by the caller show through. bidToken
     * is the only mutable field.
     */
    public final Enums.AdNetworkName adNetwork;
    public String bidToken;
    public final Map<String, String> extras;
    public final String adapterVersion;
    public final String sdkVersion;

    public AdNetworkInfo(Enums.AdNetworkName adNetwork, String bidToken, Map<String, String> extras,
                         String adapterVersion, String sdkVersion) {
        this.adNetwork = adNetwork;
        this.bidToken = bidToken;
        this.extras = extras;
        this.adapterVersion = adapterVersion;
        this.sdkVersion = sdkVersion;
    }
}
