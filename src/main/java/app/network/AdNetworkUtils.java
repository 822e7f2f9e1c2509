/*
 * Static helpers that translate the instantiation service's ad network enum into the adapters'
 * AdNetwork enum and look up adapter and SDK versions through MediationAdaptersManager. They also
 * read the boot-based clock, build a protobuf Timestamp from wall time, and choose which
 * InstantiationApi to create. The version lookups go through toAdNetwork, so any name it does not
 * map is looked up as UNKNOWN. No fields are kept, so no state is shared between calls.
 */
package app.network;

import mediation.init.RetryBackoff;
import mediation.init.info.AdapterInfo;
import ads.identifier.AdIdSource;
import app.device.DeviceInfoProvider;
import app.tracking.EventReporter;
import app.tracking.HttpTransportProvider;

import android.os.SystemClock;

import com.google.protobuf.Timestamp;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;

/**
 * Static helpers for ad networks, adapter info, timing and the instantiation service.
 */
public class AdNetworkUtils {

    /**
     * Returns "N/A" when the adapters manager has no info for the network. getSdkVersion does
     * the same.
     */
    public static String getAdapterVersion(Enums.AdNetworkName adNetworkName) {
        AdapterInfo adapterInfo = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(toAdNetwork(adNetworkName));
        return adapterInfo == null ? "N/A" : adapterInfo.adapterVersion;
    }

    public static String getSdkVersion(Enums.AdNetworkName adNetworkName) {
        AdapterInfo adapterInfo = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(toAdNetwork(adNetworkName));
        return adapterInfo == null ? "N/A" : adapterInfo.sdkVersion;
    }

    /**
     * Elapsed time since the given timestamp, or 0 if the timestamp is 0.
     */
    public static long elapsedRealtimeSince(long timestamp) {
        // A zero timestamp means never set. Other values must come from getElapsedRealtime,
        // because the result is a plain difference in milliseconds: 5000 stored and 8000 now gives
        // 3000.
        if (timestamp == 0L) {
            return 0L;
        }
        return SystemClock.elapsedRealtime() - timestamp;
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static InstantiationApi createInstantiationService(HttpTransportProvider httpTransportProvider,
                                                              Session session,
                                                              EventReporter eventReporter,
                                                              boolean fake,
                                                              AdIdSource adIdSource,
                                                              DeviceInfoProvider deviceInfoProvider) {
        // The fake flag picks FakeInstantiationApi. Otherwise the endpoint comes from the
        // mediation.instantiation.url system property, with a built-in default, and each call
        // creates a new RetryBackoff.
        return fake ? new FakeInstantiationApi()
                : new InstantiationServiceClient(System.getProperty("mediation.instantiation.url", "https://instantiation.example/v1"), httpTransportProvider,
                        session, eventReporter, adIdSource, deviceInfoProvider, new RetryBackoff());
    }

    /**
     * Null and any name without its own case map to UNKNOWN. Each listed name maps to the
     * AdNetwork constant spelled the same way.
     */
    public static AdNetwork toAdNetwork(Enums.AdNetworkName adNetworkName) {
        if (adNetworkName == null) {
            return AdNetwork.UNKNOWN;
        }
        switch (adNetworkName) {
            case ADMOB:
                return AdNetwork.ADMOB;
            case FACEBOOK:
                return AdNetwork.FACEBOOK;
            case UNITY:
                return AdNetwork.UNITY;
            case MOPUB:
                return AdNetwork.MOPUB;
            case ADCOLONY:
                return AdNetwork.ADCOLONY;
            case IRONSOURCE:
                return AdNetwork.IRONSOURCE;
            case APPLOVIN:
                return AdNetwork.APPLOVIN;
            case VUNGLE:
                return AdNetwork.VUNGLE;
            default:
                return AdNetwork.UNKNOWN;
        }
    }

    public static final String toAdNetworkId(AdNetwork adNetwork) {
        // Null gives the string UNKNOWN, so the returned id is never null.
        return adNetwork == null ? AdNetwork.UNKNOWN.name() : adNetwork.name();
    }

    /**
     * Current time as a timestamp of seconds and nanoseconds.
     */
    public static Timestamp currentTimestamp() {
        long currentTimeMillis = System.currentTimeMillis();
        // Integer division drops the sub-second part, which becomes the nanos: 1234567 ms gives
        // 1234 seconds and 567 * 1,000,000 = 567,000,000 nanos.
        long seconds = currentTimeMillis / 1000L;
        return Timestamp.newBuilder()
                .setSeconds(seconds)
                .setNanos((int) ((currentTimeMillis - 1000L * seconds) * 1000000L))
                .build();
    }
}
