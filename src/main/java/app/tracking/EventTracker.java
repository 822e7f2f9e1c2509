/*
 * Turns SDK initialization, ad-unit, line-item and waterfall lifecycle callbacks into protobuf
 * tracking events and posts each one to its own path under a base URL. Every public callback
 * forwards to one of four send*Event methods. Each of those fills a builder with a fresh event id,
 * the current timestamp, the shared session id and the SDK version, then hands a lambda to the
 * RetryExecutor. On each attempt the executor invokes that lambda, and the matching private send
 * overload builds the message and passes it to the HTTP transport with a RetryCallback wrapped
 * around this class's callback. That callback logs the outcome, reports the failures it is given
 * to the EventReporter through reportFailure, and closes every response it receives.
 */
package app.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;

import java.util.UUID;

import kotlin.Unit;

import okhttp3.Response;

import app.device.DeviceInfoProvider;
import app.network.AdNetworkUtils;
import app.network.Session;
import ads.mediation.events.MediationActionsProto;
import ads.mediation.events.UsageNetworkProto;
import app.tracking.proto.events.messages.AdUnitEvent;
import app.tracking.proto.events.messages.InitializationEvent;
import app.tracking.proto.events.messages.LineItemEvent;
import app.tracking.proto.events.messages.WaterfallEvent;
import mediation.init.tracking.Auction;
import mediation.init.tracking.LifecycleEventReporter;

public class EventTracker implements TrackingEventReporter, LifecycleEventReporter {
    /**
     * Never null or empty after construction; each endpoint path is appended to it, e.g. baseUrl +
     * "/api/v1/adunitevent".
     */
    public final String baseUrl;
    /**
     * Only sessionId is read, once per event, when the builder is filled.
     */
    public final Session session;
    /**
     * Declared as the provider interface, but each send overload casts it to HttpTransport.
     */
    public final HttpTransportProvider transport;
    /**
     * Gets one reportFailedRequest call for each failure passed through reportFailure.
     */
    public final EventReporter eventReporter;
    public final DeviceInfoProvider deviceInfo;
    /**
     * Decides how many attempts are made and whether every failure or only the final one reaches
     * the callbacks below.
     */
    public final RetryExecutor retryExecutor;

    /**
     * Uses a RetryExecutor from its no-argument constructor, which selects all defaults: 5
     * retries, delays capped at 30 seconds, every failure reported and warnings logged.
     */
    public EventTracker(String baseUrl, Session session, HttpTransportProvider transport, EventReporter eventReporter, DeviceInfoProvider deviceInfo) {
        this(baseUrl, session, transport, eventReporter, deviceInfo, new RetryExecutor());
    }

    /**
     * The caller's RetryExecutor controls retry count, backoff cap and failure reporting for all
     * four event kinds.
     */
    public EventTracker(String baseUrl, Session session, HttpTransportProvider transport, EventReporter eventReporter, DeviceInfoProvider deviceInfo, RetryExecutor retryExecutor) {
        // A null or empty base URL falls back to the fixed default host.
        this.baseUrl = (baseUrl == null || baseUrl.isEmpty()) ? "https://mediation-tracking.prd.mz.internal.unity3d.com" : baseUrl;
        this.session = session;
        this.transport = transport;
        this.eventReporter = eventReporter;
        this.deviceInfo = deviceInfo;
        this.retryExecutor = retryExecutor;
    }

    /**
     * Sends one initialization event; every field is set before the retry loop starts and nothing
     * is added later.
     */
    public final void sendInitializationEvent(String appId, MediationActionsProto.InitializationAction action, String additionalInfo) {
        String url = this.baseUrl + "/api/v1/initializationevent";
        // Platform is always PLATFORM_ANDROID, and the session id and SDK version are read now,
        // not when an attempt is made.
        InitializationEvent.Builder builder = InitializationEvent.newBuilder()
                .setAppId(appId)
                .setPlatform(UsageNetworkProto.Platform.PLATFORM_ANDROID)
                .setAction(action)
                .setEventId(UUID.randomUUID().toString())
                .setTimestamp(AdNetworkUtils.currentTimestamp())
                .setSessionId(this.session.sessionId)
                .setSdkVersion(this.deviceInfo.getSdkVersionName());
        // additionalInfo is optional; null leaves the field unset.
        if (additionalInfo != null) {
            builder.setAdditionalInfo(additionalInfo);
        }
        // The tag, such as "INITIALIZATION_ACTION_INITIALIZE_CALLED -
        // <baseUrl>/api/v1/initializationevent", appears in the executor's retry log lines and in
        // its give-up exception message.
        this.retryExecutor.execute(callback -> send(builder, url, callback), action.name() + " - " + url, new HttpTransportProvider.ResponseCallback() {
            // Runs on a transport exception; with the default executor this runs once per failed
            // attempt, otherwise only once after the last attempt, with the executor's
            // IOException.
            @Override
            public void onFailure(Exception exception) {
                Logger.fine("Failed to send App Tracking Event with appId: " + appId + ", eventType: " + action.name());
                // The appId fills the first id slot of the report, and code 0 is recorded because
                // no HTTP status exists.
                EventTracker.reportFailure(EventTracker.this, appId, "00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000", url, exception);
            }

            // Receives successful responses, plus unsuccessful ones when the executor reports each
            // failure; by then the retry for an unsuccessful one is already scheduled.
            @Override
            public void onResponse(Response response) {
                Logger.fine("App Tracking Event with appId: " + appId + ", eventType: " + action.name());
                if (!response.isSuccessful()) {
                    EventTracker.reportFailure(EventTracker.this, appId, "00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000", url, response);
                }
                // Closed on every path, after the failure report has read the message and code.
                response.close();
            }
        });
    }

    /**
     * Builds the message and hands it to the transport. The transport must be an
     * HttpTransport, or the cast throws ClassCastException. Returning Unit fits the Function1
     * the retry executor invokes.
     */
    private Unit send(InitializationEvent.Builder builder, String url, HttpTransportProvider.ResponseCallback callback) {
        // Each attempt builds from the same captured builder, so a retry carries the original
        // event id and timestamp.
        InitializationEvent event = builder.build();
        ((HttpTransport) transport).sendEvent(event, url, callback);
        return Unit.INSTANCE;
    }

    /**
     * Sends one ad-unit event tied to a request through requestId; the flow and callbacks match
     * sendInitializationEvent.
     */
    public final void sendAdUnitEvent(String appId, String adUnitId, MediationActionsProto.AdUnitAction action, String requestId, String additionalInfo) {
        String url = this.baseUrl + "/api/v1/adunitevent";
        AdUnitEvent.Builder builder = AdUnitEvent.newBuilder()
                .setAppId(appId)
                .setPlatform(UsageNetworkProto.Platform.PLATFORM_ANDROID)
                .setAdUnitId(adUnitId)
                .setAction(action)
                .setEventId(UUID.randomUUID().toString())
                .setTimestamp(AdNetworkUtils.currentTimestamp())
                .setSessionId(this.session.sessionId)
                .setSdkVersion(this.deviceInfo.getSdkVersionName())
                .setRequestId(requestId);
        if (additionalInfo != null) {
            builder.setAdditionalInfo(additionalInfo);
        }
        this.retryExecutor.execute(callback -> send(builder, url, callback), action.name() + " - " + url, new HttpTransportProvider.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.fine("Failed to send Ad Unit Tracking Event with adUnitId: " + adUnitId + ", eventType: " + action.name());
                // Failure reports from this callback put the appId first and the adUnitId second.
                EventTracker.reportFailure(EventTracker.this, appId, adUnitId, "00000000-0000-0000-0000-000000000000", url, exception);
            }

            @Override
            public void onResponse(Response response) {
                Logger.fine("Ad Unit Tracking Event with adUnitId: " + adUnitId + ", eventType: " + action.name());
                if (!response.isSuccessful()) {
                    EventTracker.reportFailure(EventTracker.this, appId, adUnitId, "00000000-0000-0000-0000-000000000000", url, response);
                }
                response.close();
            }
        });
    }

    /**
     * Same contract as the initialization overload: the transport must be an HttpTransport.
     */
    private Unit send(AdUnitEvent.Builder builder, String url, HttpTransportProvider.ResponseCallback callback) {
        AdUnitEvent event = builder.build();
        ((HttpTransport) transport).sendEvent(event, url, callback);
        return Unit.INSTANCE;
    }

    /**
     * Sends one event about a single ad network line item in an auction; its ad source, line item
     * and instance ids come from lineItemInfo, and the network id arrives already converted.
     */
    public final void sendLineItemEvent(String appId, String adNetworkId, MediationActionsProto.LineItemAction action, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo) {
        String url = this.baseUrl + "/api/v1/lineitemevent";
        // Read once for the log lines; the failure reports call getLineItemId again when they run.
        String lineItemId = lineItemInfo.getLineItemId();
        UsageNetworkProto.UsageType protoUsageType;
        // TRADITIONAL and HEADER_BIDDER map one-to-one, and any other constant becomes
        // USAGE_TYPE_UNKNOWN; a null usageType makes the switch throw NullPointerException before
        // anything is sent.
        switch (usageType) {
            case TRADITIONAL:
                protoUsageType = UsageNetworkProto.UsageType.USAGE_TYPE_TRADITIONAL;
                break;
            case HEADER_BIDDER:
                protoUsageType = UsageNetworkProto.UsageType.USAGE_TYPE_HEADER_BIDDER;
                break;
            default:
                protoUsageType = UsageNetworkProto.UsageType.USAGE_TYPE_UNKNOWN;
                break;
        }
        // Beyond the app-level fields, a line-item event carries auction, network, request and
        // usage-type fields, all fixed before the first attempt.
        LineItemEvent.Builder builder = LineItemEvent.newBuilder()
                .setPlatform(UsageNetworkProto.Platform.PLATFORM_ANDROID)
                .setTimestamp(AdNetworkUtils.currentTimestamp())
                .setEventId(UUID.randomUUID().toString())
                .setSessionId(this.session.sessionId)
                .setAuctionId(auctionId)
                .setAdUnitId(adUnitId)
                .setAppId(appId)
                .setAdNetworkId(adNetworkId)
                .setAction(action)
                .setAdSourceId(lineItemInfo.getAdSourceId())
                .setLineItemId(lineItemId)
                .setInstanceId(lineItemInfo.getInstanceId())
                .setSdkVersion(this.deviceInfo.getSdkVersionName())
                .setRequestId(requestId)
                .setUsageType(protoUsageType);
        if (additionalInfo != null) {
            builder.setAdditionalInfo(additionalInfo);
        }
        this.retryExecutor.execute(callback -> send(builder, url, callback), action.name() + " - " + url, new HttpTransportProvider.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.fine("Failed to send Line Item Tracking Event: " + lineItemId + " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId + " eventType: " + action.name());
                // Failures here put the auctionId, not the appId, in the first id slot, followed
                // by the ad unit and line item ids.
                EventTracker.reportFailure(EventTracker.this, auctionId, adUnitId, lineItemInfo.getLineItemId(), url, exception);
            }

            @Override
            public void onResponse(Response response) {
                Logger.fine("Line Item Tracking Event: " + lineItemId + " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId + " eventType: " + action.name());
                if (!response.isSuccessful()) {
                    EventTracker.reportFailure(EventTracker.this, auctionId, adUnitId, lineItemInfo.getLineItemId(), url, response);
                }
                response.close();
            }
        });
    }

    /**
     * Builds and posts the line-item message on each attempt; the transport must be an
     * HttpTransport, as in the other overloads.
     */
    private Unit send(LineItemEvent.Builder builder, String url, HttpTransportProvider.ResponseCallback callback) {
        LineItemEvent event = builder.build();
        ((HttpTransport) transport).sendEvent(event, url, callback);
        return Unit.INSTANCE;
    }

    /**
     * Sends one waterfall step event; it carries no appId or network id, so failure reports use
     * auctionId, adUnitId and the line item id, just as line-item events do.
     */
    public final void sendWaterfallEvent(MediationActionsProto.WaterfallAction action, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, String additionalInfo) {
        String url = this.baseUrl + "/api/v1/waterfallevent";
        String lineItemId = lineItemInfo.getLineItemId();
        WaterfallEvent.Builder builder = WaterfallEvent.newBuilder()
                .setPlatform(UsageNetworkProto.Platform.PLATFORM_ANDROID)
                .setTimestamp(AdNetworkUtils.currentTimestamp())
                .setEventId(UUID.randomUUID().toString())
                .setSessionId(this.session.sessionId)
                .setAuctionId(auctionId)
                .setAdUnitId(adUnitId)
                .setAction(action)
                .setAdSourceId(lineItemInfo.getAdSourceId())
                .setLineItemId(lineItemId)
                .setInstanceId(lineItemInfo.getInstanceId())
                .setSdkVersion(this.deviceInfo.getSdkVersionName())
                .setRequestId(requestId);
        if (additionalInfo != null) {
            builder.setAdditionalInfo(additionalInfo);
        }
        this.retryExecutor.execute(callback -> send(builder, url, callback), action.name() + " - " + url, new HttpTransportProvider.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.fine("Failed to send Waterfall Tracking Event: " + lineItemId + " adUnitId: " + adUnitId + " eventType: " + action.name());
                EventTracker.reportFailure(EventTracker.this, auctionId, adUnitId, lineItemInfo.getLineItemId(), url, exception);
            }

            @Override
            public void onResponse(Response response) {
                Logger.fine("Waterfall Tracking Event: " + lineItemId + " adUnitId: " + adUnitId + " eventType: " + action.name());
                if (!response.isSuccessful()) {
                    EventTracker.reportFailure(EventTracker.this, auctionId, adUnitId, lineItemInfo.getLineItemId(), url, response);
                }
                response.close();
            }
        });
    }

    private Unit send(WaterfallEvent.Builder builder, String url, HttpTransportProvider.ResponseCallback callback) {
        WaterfallEvent event = builder.build();
        ((HttpTransport) transport).sendEvent(event, url, callback);
        return Unit.INSTANCE;
    }

    /**
     * Each callback below fixes the action constant and forwards its arguments unchanged, so the
     * event type sent depends only on which method the caller invokes.
     */
    @Override
    public void waterfallRequested(LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, String additionalInfo) {
        sendWaterfallEvent(MediationActionsProto.WaterfallAction.WATERFALL_ACTION_AD_REQUESTED, lineItemInfo, auctionId, adUnitId, requestId, additionalInfo);
    }

    @Override
    public void initializeCalled(String appId, String additionalInfo) {
        sendInitializationEvent(appId, MediationActionsProto.InitializationAction.INITIALIZATION_ACTION_INITIALIZE_CALLED, additionalInfo);
    }

    @Override
    public void adUnitLoadCalled(String appId, String adUnitId, String requestId, String additionalInfo) {
        sendAdUnitEvent(appId, adUnitId, MediationActionsProto.AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED, requestId, additionalInfo);
    }

    @Override
    public void waterfallRequestFailed(LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, String additionalInfo) {
        sendWaterfallEvent(MediationActionsProto.WaterfallAction.WATERFALL_ACTION_AD_REQUEST_FAILED, lineItemInfo, auctionId, adUnitId, requestId, additionalInfo);
    }

    @Override
    public void initializeSucceeded(String appId, String additionalInfo) {
        sendInitializationEvent(appId, MediationActionsProto.InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS, additionalInfo);
    }

    @Override
    public void adUnitConfigRequested(String appId, String adUnitId, String requestId, String additionalInfo) {
        sendAdUnitEvent(appId, adUnitId, MediationActionsProto.AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED, requestId, additionalInfo);
    }

    @Override
    public void initializeFailed(String appId, String additionalInfo) {
        sendInitializationEvent(appId, MediationActionsProto.InitializationAction.INITIALIZATION_ACTION_INITIALIZE_FAILED, additionalInfo);
    }

    @Override
    public void adUnitConfigRequestFailed(String appId, String adUnitId, String requestId, String additionalInfo) {
        sendAdUnitEvent(appId, adUnitId, MediationActionsProto.AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED, requestId, additionalInfo);
    }

    /**
     * Line-item callbacks convert the AdNetwork to its id with AdNetworkUtils.toAdNetworkId before
     * sending.
     */
    @Override
    public void lineItemRequested(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo) {
        sendLineItemEvent(appId, AdNetworkUtils.toAdNetworkId(network), MediationActionsProto.LineItemAction.LINE_ITEM_ACTION_AD_REQUESTED, lineItemInfo, auctionId, adUnitId, requestId, usageType, additionalInfo);
    }

    @Override
    public void adUnitConfigRequestSucceeded(String appId, String adUnitId, String requestId, String additionalInfo) {
        sendAdUnitEvent(appId, adUnitId, MediationActionsProto.AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS, requestId, additionalInfo);
    }

    @Override
    public void lineItemReceived(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo) {
        sendLineItemEvent(appId, AdNetworkUtils.toAdNetworkId(network), MediationActionsProto.LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED, lineItemInfo, auctionId, adUnitId, requestId, usageType, additionalInfo);
    }

    @Override
    public void lineItemRequestFailed(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo) {
        sendLineItemEvent(appId, AdNetworkUtils.toAdNetworkId(network), MediationActionsProto.LineItemAction.LINE_ITEM_ACTION_AD_REQUEST_FAILED, lineItemInfo, auctionId, adUnitId, requestId, usageType, additionalInfo);
    }

    @Override
    public void lineItemShown(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo) {
        sendLineItemEvent(appId, AdNetworkUtils.toAdNetworkId(network), MediationActionsProto.LineItemAction.LINE_ITEM_ACTION_AD_SHOWN, lineItemInfo, auctionId, adUnitId, requestId, usageType, additionalInfo);
    }

    @Override
    public void lineItemImpression(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo) {
        sendLineItemEvent(appId, AdNetworkUtils.toAdNetworkId(network), MediationActionsProto.LineItemAction.LINE_ITEM_ACTION_IMPRESSION, lineItemInfo, auctionId, adUnitId, requestId, usageType, additionalInfo);
    }

    @Override
    public void adUnitShowCalled(String appId, String adUnitId, String requestId, String additionalInfo) {
        sendAdUnitEvent(appId, adUnitId, MediationActionsProto.AdUnitAction.AD_UNIT_ACTION_SHOW_CALLED, requestId, additionalInfo);
    }

    @Override
    public void lineItemClicked(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo) {
        sendLineItemEvent(appId, AdNetworkUtils.toAdNetworkId(network), MediationActionsProto.LineItemAction.LINE_ITEM_ACTION_CLICK, lineItemInfo, auctionId, adUnitId, requestId, usageType, additionalInfo);
    }

    @Override
    public void lineItemCompleted(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo) {
        sendLineItemEvent(appId, AdNetworkUtils.toAdNetworkId(network), MediationActionsProto.LineItemAction.LINE_ITEM_ACTION_COMPLETE, lineItemInfo, auctionId, adUnitId, requestId, usageType, additionalInfo);
    }

    /**
     * The LifecycleEventReporter calls below forward to their TrackingEventReporter twins.
     */
    @Override
    public void trackInitStart(String gameId, String installationId) {
        // installationId is not used, and additionalInfo is passed as null, so the event is sent
        // without it.
        initializeCalled(gameId, null);
    }

    @Override
    public void trackInitFailed(String gameId, String installationId) {
        initializeFailed(gameId, null);
    }

    @Override
    public void trackInitSuccess(String gameId, String installationId) {
        initializeSucceeded(gameId, null);
    }

    /**
     * The Auction is passed where a LineItemInfo is expected, so its ad source, line item and
     * instance ids become the event's; placementId is dropped and gameId is sent as the appId.
     */
    @Override
    public void reportShown(String auctionId, AdNetwork adNetwork, Auction auction, String placementId, String adUnitId, String gameId, Enums.UsageType usageType, String requestId) {
        lineItemShown(gameId, adNetwork, auction, auctionId, adUnitId, requestId, usageType, null);
    }

    @Override
    public void reportImpression(String auctionId, AdNetwork adNetwork, Auction auction, String placementId, String adUnitId, String gameId, Enums.UsageType usageType, String requestId) {
        lineItemImpression(gameId, adNetwork, auction, auctionId, adUnitId, requestId, usageType, null);
    }

    @Override
    public void reportClicked(String auctionId, AdNetwork adNetwork, Auction auction, String placementId, String adUnitId, String gameId, Enums.UsageType usageType, String requestId) {
        lineItemClicked(gameId, adNetwork, auction, auctionId, adUnitId, requestId, usageType, null);
    }

    @Override
    public void reportClosed(String auctionId, AdNetwork adNetwork, Auction auction, String placementId, String adUnitId, String gameId, Enums.UsageType usageType, String requestId) {
        // A close is tracked as LINE_ITEM_ACTION_COMPLETE.
        lineItemCompleted(gameId, adNetwork, auction, auctionId, adUnitId, requestId, usageType, null);
    }

    /**
     * With no HTTP status for a transport exception, 0 is reported as the code and the exception's
     * toString as the message.
     */
    public static void reportFailure(EventTracker tracker, String firstId, String adUnitId, String lineItemId, String url, Exception exception) {
        tracker.eventReporter.reportFailedRequest(firstId, adUnitId, lineItemId, url, exception.toString(), 0);
    }

    /**
     * Reports the response's status message and code, for example 503; the calling callback closes
     * the response afterwards.
     */
    public static void reportFailure(EventTracker tracker, String firstId, String adUnitId, String lineItemId, String url, Response response) {
        tracker.eventReporter.reportFailedRequest(firstId, adUnitId, lineItemId, url, response.message(), response.code());
    }
}
