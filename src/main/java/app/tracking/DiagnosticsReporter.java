/*
 * Turns each EventReporter call into one DiagnosticEvent for the tracking service. Every report
 * method picks an event type and passes its arguments to send as alternating name and value pairs.
 * send stamps the event with the time, the session id and the current installation id, turns each
 * non-null value into a string tag and posts it asynchronously through HttpTransport. The two
 * setters change volatile state that later sends read. Failures and non-2xx responses are only
 * logged.
 */
package app.tracking;

import ads.mediation.events.EventTypeProto.EventType;

import app.network.AdNetworkUtils;
import app.network.Session;

import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;

import java.util.Map;

import mediation.init.tracking.diagnostics.proto.DiagnosticEvents.AdUnitFormat;
import mediation.init.tracking.diagnostics.proto.DiagnosticEvents.DiagnosticEvent;

import okhttp3.Response;

/**
 * Sends one DiagnosticEvent per report to the tracking service while diagnostics are enabled. The
 * report's arguments travel as tags. A failed send is only logged.
 */
public class DiagnosticsReporter implements EventReporter {
    /**
     * Supplies the session id stamped on every event.
     */
    public final Session session;
    public final HttpTransport transport;
    /** The tracking service's base URL; events go to its /api/v1/diagnosticevent. */
    public String baseUrl;
    /**
     * Never null, because setInstallationId maps null to an empty string; protobuf setters reject
     * null.
     */
    public volatile String installationId = "";
    /**
     * Starts true, so reports made before any setDiagnosticsEnabled call are sent.
     */
    public volatile boolean diagnosticsEnabled = true;

    public DiagnosticsReporter(String baseUrl, Session session, HttpTransport transport) {
        this.baseUrl = baseUrl;
        this.session = session;
        this.transport = transport;
    }

    @Override
    public void setInstallationId(String installationId) {
        this.installationId = installationId == null ? "" : installationId;
    }

    @Override
    public void setDiagnosticsEnabled(boolean enabled) {
        diagnosticsEnabled = enabled;
    }

    @Override
    public void reportInitStarted(String gameId, String adUnitId) {
        send(EventType.EVENT_TYPE_MEDIATION_INIT_CALLED, "gameId", gameId, "adUnitId", adUnitId);
    }

    @Override
    public void reportInitFailed(String gameId, String adUnitId, String message) {
        send(EventType.EVENT_TYPE_FAILED_TO_INITIALIZE_SDK, "gameId", gameId, "adUnitId", adUnitId, "message", message);
    }

    @Override
    public void reportAdapterStarted(String gameId, String adUnitId, AdNetwork adNetwork, Map<String, String> initParams, Enums.UsageType usageType) {
        send(EventType.EVENT_TYPE_ADAPTER_INIT_CALLED, "gameId", gameId, "adUnitId", adUnitId, "adNetwork", adNetwork, "initParams", initParams, "usageType", usageType);
    }

    @Override
    public void reportAdapterInitialized(String gameId, String adUnitId, AdNetwork adNetwork, Map<String, String> initParams, long timeMs) {
        send(EventType.EVENT_TYPE_ADAPTER_INIT_SUCCESS, "gameId", gameId, "adUnitId", adUnitId, "adNetwork", adNetwork, "initParams", initParams, "timeMs", timeMs);
    }

    @Override
    public void reportAdapterFailed(String gameId, String adUnitId, AdNetwork adNetwork, Map<String, String> initParams, long timeMs, String message, AdapterInitializationError error) {
        send(EventType.EVENT_TYPE_ADAPTER_INIT_FAILED, "gameId", gameId, "adUnitId", adUnitId, "adNetwork", adNetwork, "initParams", initParams, "timeMs", timeMs, "message", message, "error", error);
    }

    @Override
    public void reportWaterfallStart(String adUnitId, String waterfallId, String impressionId, String configWaterfallId, int lineItemCount) {
        send(EventType.EVENT_TYPE_WATERFALL_TOTAL_DEPTH, "adUnitId", adUnitId, "waterfallId", waterfallId, "impressionId", impressionId, "configWaterfallId", configWaterfallId, "depth", lineItemCount);
    }

    @Override
    public void reportWaterfallFilled(String adUnitId, String waterfallId, String impressionId, String configWaterfallId, int lineItemCount, int position) {
        send(EventType.EVENT_TYPE_WATERFALL_LOADED_DEPTH, "adUnitId", adUnitId, "waterfallId", waterfallId, "impressionId", impressionId, "configWaterfallId", configWaterfallId, "depth", lineItemCount, "position", position);
    }

    @Override
    public void reportLineItemLoadError(String adUnitId, String waterfallId, String placementId, String impressionId, AdNetwork adNetwork, AdapterLoadError error, String message, long startTime) {
        // Unlike the adapter reports, which receive a duration, this one is given a start time and
        // sends the elapsed time since it as timeMs.
        send(EventType.EVENT_TYPE_ADAPTER_LOAD_FAILED, "adUnitId", adUnitId, "waterfallId", waterfallId, "placementId", placementId, "impressionId", impressionId, "adNetwork", adNetwork, "error", error, "message", message, "timeMs", AdNetworkUtils.elapsedRealtimeSince(startTime));
    }

    @Override
    public void reportMissingToken(String gameId, String adUnitId, AdNetwork adNetwork) {
        send(EventType.EVENT_TYPE_GET_HB_TOKEN_FAILED, "gameId", gameId, "adUnitId", adUnitId, "adNetwork", adNetwork);
    }

    @Override
    public void reportError(String gameId, String adUnitId) {
        send(EventType.EVENT_TYPE_INSTANTIATION_SERVICE_PROTO_FAILED_TO_PARSE, "gameId", gameId, "adUnitId", adUnitId);
    }

    @Override
    public void reportHttpFailure(String gameId, String adUnitId, String url, int code) {
        send(EventType.EVENT_TYPE_INSTANTIATION_SERVICE_HTTP_ERROR, "gameId", gameId, "adUnitId", adUnitId, "url", url, "code", code);
    }

    @Override
    public void reportFailedRequest(String firstId, String adUnitId, String lineItemId, String url, String message, int code) {
        // The first id is sent under the tag name "id", whatever kind of id the caller passes.
        send(EventType.EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR, "id", firstId, "adUnitId", adUnitId, "lineItemId", lineItemId, "url", url, "message", message, "code", code);
    }

    @Override
    public void reportShowFailed(String placementId, AdUnitFormat format, String adUnitId, String bidId, String auctionId, AdNetwork adNetwork, Enums.UsageType usageType, ShowError error) {
        // Only the rewarded format selects the rewarded event type; any other format, null
        // included, is reported as an interstitial show failure.
        EventType type = format == AdUnitFormat.AD_UNIT_FORMAT_REWARDED ? EventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW_FAILED : EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW_FAILED;
        // The format chooses the event type but is not sent as a tag.
        send(type, "placementId", placementId, "adUnitId", adUnitId, "bidId", bidId, "auctionId", auctionId, "adNetwork", adNetwork, "usageType", usageType, "error", error);
    }

    /**
     * Sends one event tagged with the given name and value pairs; a null value is left out.
     */
    private void send(EventType type, Object... tags) {
        // Checked on every call, so disabling takes effect from the next report onward.
        if (!diagnosticsEnabled) {
            return;
        }
        DiagnosticEvent.Builder event = DiagnosticEvent.newBuilder()
                .setType(type)
                .setTimestamp(AdNetworkUtils.currentTimestamp())
                .setSessionId(session.sessionId)
                .setInstallationId(installationId);
        // Reads tags in pairs: a String name at each even index, then its value. An odd count
        // throws ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
        for (int i = 0; i < tags.length; i += 2) {
            // A null value is skipped, because String.valueOf would otherwise send the text
            // "null". Other values use toString: an initParams map holding a=1 becomes the tag
            // value "{a=1}", and an enum becomes its name.
            if (tags[i + 1] != null) {
                event.putTags((String) tags[i], String.valueOf(tags[i + 1]));
            }
        }
        // Built on every send from the current baseUrl, so changing baseUrl affects the next
        // event.
        String url = baseUrl + "/api/v1/diagnosticevent";
        // enqueue returns at once; the callback runs later on OkHttp's dispatcher thread.
        transport.sendEvent(event.build(), url, new HttpTransportProvider.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.fine("Failed to send diagnostic event " + type.name() + " to " + url + ": " + exception);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    Logger.fine("Diagnostic event " + type.name() + " to " + url + " got " + response.code());
                }
                // Closed on success too, which frees the connection; the body is never read.
                response.close();
            }
        });
    }
}
