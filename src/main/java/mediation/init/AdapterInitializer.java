/*
 * Starts initialization of one adapter for each adapter class described by the server, and reports
 * each attempt to diagnostics. A null adapter is reported as a failure at once, and nothing is
 * started. Otherwise a start event is sent and the adapter's initialize receives a fresh
 * AdapterInitListener, which reports the outcome and registers header bidders.
 */
package mediation.init;

import app.network.AdNetworkUtils;
import app.tracking.EventReporter;

import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;

import java.util.Map;

public class AdapterInitializer {

    public final EventReporter diagnostics;
    public final String gameId;
    public final AdapterRegistry registry;

    public AdapterInitializer(String gameId, EventReporter diagnostics, AdapterRegistry registry) {
        this.diagnostics = diagnostics;
        this.gameId = gameId;
        this.registry = registry;
    }

    public void initializeAdapter(Sdk.InitializationResponse.AdapterClass adapterClass, MediationAdapter adapter, Map<String, String> initParams) {
        // Converted before the null check so that the failure report can still name the network.
        AdNetwork network = AdNetworkUtils.toAdNetwork(adapterClass.getAdnetworkName());
        if (adapter == null) {
            final String message = "Initialization adapter for the following SDK does not exist: " + adapterClass.getAdnetworkName().name() + ".";
            Logger.info(message);
            // The duration is 0 because no initialization was attempted.
            diagnostics.reportAdapterFailed(gameId, "00000000-0000-0000-0000-000000000000", network, initParams, 0L, message, AdapterInitializationError.ADAPTER_NOT_FOUND);
            return;
        }

        diagnostics.reportAdapterStarted(gameId, "00000000-0000-0000-0000-000000000000", network, initParams, adapterClass.getUsageType());
        // The listener gets the same initParams map the adapter receives, so reported parameters
        // match what the adapter was given.
        adapter.initialize(new AdapterInitListener(gameId, initParams, adapter, adapterClass, diagnostics, registry), initParams);
    }
}
