/*
 * Declares the diagnostics sink. Two setters change state that later reports use. After them comes
 * one report method for each milestone or failure in initialization, adapter startup, waterfall
 * depth, line-item loading, bidding tokens, the instantiation service, the tracking service and
 * showing. Callers pass raw values and the implementation chooses how to encode them, so a report
 * added here also needs an implementation in DiagnosticsReporter.
 */
package app.tracking;

import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

import java.util.Map;

import mediation.init.tracking.diagnostics.proto.DiagnosticEvents.AdUnitFormat;

/**
 * Diagnostics: what went on inside the SDK, and what went wrong.
 */
public interface EventReporter {
    void setInstallationId(String installationId);

    void setDiagnosticsEnabled(boolean enabled);

    void reportInitStarted(String gameId, String adUnitId);

    void reportInitFailed(String gameId, String adUnitId, String message);

    void reportAdapterStarted(String gameId, String adUnitId, AdNetwork adNetwork, Map<String, String> initParams, Enums.UsageType usageType);

    void reportAdapterInitialized(String gameId, String adUnitId, AdNetwork adNetwork, Map<String, String> initParams, long timeMs);

    void reportAdapterFailed(String gameId, String adUnitId, AdNetwork adNetwork, Map<String, String> initParams, long timeMs, String message, AdapterInitializationError error);

    /**
     * lineItemCount is the waterfall's total depth, which DiagnosticsReporter sends as the "depth"
     * tag.
     */
    void reportWaterfallStart(String adUnitId, String waterfallId, String impressionId, String configWaterfallId, int lineItemCount);

    void reportWaterfallFilled(String adUnitId, String waterfallId, String impressionId, String configWaterfallId, int lineItemCount, int position);

    /**
     * startTime is a start timestamp, not a duration; DiagnosticsReporter converts it into elapsed
     * milliseconds.
     */
    void reportLineItemLoadError(String adUnitId, String waterfallId, String placementId, String impressionId, AdNetwork adNetwork, AdapterLoadError error, String message, long startTime);

    void reportMissingToken(String gameId, String adUnitId, AdNetwork adNetwork);

    void reportError(String gameId, String adUnitId);

    void reportHttpFailure(String gameId, String adUnitId, String url, int code);

    void reportFailedRequest(String firstId, String adUnitId, String lineItemId, String url, String message, int code);

    /**
     * format decides whether the failure is reported under the rewarded or the interstitial event
     * type.
     */
    void reportShowFailed(String placementId, AdUnitFormat format, String adUnitId, String bidId, String auctionId, AdNetwork adNetwork, Enums.UsageType usageType, ShowError error);
}
