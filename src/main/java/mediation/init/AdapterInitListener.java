/*
 * Times one adapter's initialization and reports how it ended. The constructor records a start
 * time and captures the network name and version strings once. onInitialized or onFailed then
 * computes the elapsed milliseconds from that start, logs, and sends a diagnostics event. On
 * success, a header-bidding adapter is also added to the registry, so its bid token appears in
 * later registry listings.
 */
package mediation.init;

import android.os.SystemClock;

import app.network.AdNetworkUtils;
import app.tracking.EventReporter;

import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;

import java.util.Map;

public class AdapterInitListener implements IMediationInitializationListener {
    public final long startTime;

    public final MediationAdapter adapter;
    public final Enums.AdNetworkName networkName;
    public final String adapterVersion;
    public final String sdkVersion;
    public final Map<String, String> initParams;
    public final Sdk.InitializationResponse.AdapterClass adapterClass;
    public final EventReporter diagnostics;
    public final String gameId;
    public final AdapterRegistry registry;

    public AdapterInitListener(String gameId, Map<String, String> initParams, MediationAdapter adapter, Sdk.InitializationResponse.AdapterClass adapterClass, EventReporter diagnostics, AdapterRegistry registry) {
        // Taken when the listener is built, just before AdapterInitializer calls the adapter's
        // initialize. Both callbacks measure elapsed time from this value.
        startTime = AdNetworkUtils.getElapsedRealtime();
        this.adapter = adapter;
        networkName = adapter.getNetworkName();
        adapterVersion = AdNetworkUtils.getAdapterVersion(adapter.getNetworkName());
        sdkVersion = AdNetworkUtils.getSdkVersion(adapter.getNetworkName());

        this.initParams = initParams;
        this.adapterClass = adapterClass;
        this.diagnostics = diagnostics;
        this.gameId = gameId;
        this.registry = registry;
    }

    @Override
    public void onFailed(AdapterInitializationError error, String message) {
        // For example, a start of 1000 and a callback at 1350 gives 350 ms.
        long timeMs = SystemClock.elapsedRealtime() - startTime;
        Logger.warning(networkName + " adapter failed to initialize. Adapter Version: "
                       + adapterVersion + ". SDK Version: " + sdkVersion + ".");
        diagnostics.reportAdapterFailed(gameId, "00000000-0000-0000-0000-000000000000", AdNetworkUtils.toAdNetwork(networkName), initParams, timeMs, message, error);
    }

    @Override
    public void onInitialized() {
        long timeMs = SystemClock.elapsedRealtime() - startTime;
        Logger.info(networkName + " adapter initialized. Adapter Version: "
                                + adapterVersion + ". SDK Version: " + sdkVersion + ".");

        // Only HEADER_BIDDER adapters enter the registry. Others are reported but never
        // registered, so getAdapterInfos leaves them out. The key is the enum name, so a second
        // success for the same network replaces the first entry.
        if (adapterClass.getUsageType() == Enums.UsageType.HEADER_BIDDER) {
            registry.registerAdapter(adapter.getNetworkName().name(), adapter);
        }

        diagnostics.reportAdapterInitialized(gameId, "00000000-0000-0000-0000-000000000000", AdNetworkUtils.toAdNetwork(networkName), initParams, timeMs);
    }
}
