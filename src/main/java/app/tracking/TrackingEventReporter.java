/*
 * Declares the tracking sink, with one method for each step from SDK initialization through
 * ad-unit load and show, the config request, the waterfall and each line item. During a load,
 * InterstitialAd calls adUnitLoadCalled, adUnitConfigRequested, then either its Succeeded or its
 * Failed form, then waterfallRequested. After that it calls lineItemRequested for each attempt,
 * followed by either lineItemRequestFailed or lineItemReceived. additionalInfo is free-form;
 * InterstitialAd passes null or an error message.
 */
package app.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

/**
 * Tracking: one event for each step of initialization, ad unit, waterfall and line item.
 */
public interface TrackingEventReporter {
    void initializeCalled(String appId, String additionalInfo);

    void initializeSucceeded(String appId, String additionalInfo);

    void initializeFailed(String appId, String additionalInfo);

    void adUnitLoadCalled(String appId, String adUnitId, String requestId, String additionalInfo);

    void adUnitShowCalled(String appId, String adUnitId, String requestId, String additionalInfo);

    void adUnitConfigRequested(String appId, String adUnitId, String requestId, String additionalInfo);

    void adUnitConfigRequestSucceeded(String appId, String adUnitId, String requestId, String additionalInfo);

    void adUnitConfigRequestFailed(String appId, String adUnitId, String requestId, String additionalInfo);

    /**
     * InterstitialAd passes a LineItemInfo whose ids are all empty here, because the event
     * concerns the whole waterfall rather than one line item.
     */
    void waterfallRequested(LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, String additionalInfo);

    void waterfallRequestFailed(LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, String additionalInfo);

    void lineItemRequested(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo);

    void lineItemReceived(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo);

    void lineItemRequestFailed(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo);

    void lineItemShown(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo);

    void lineItemImpression(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo);

    void lineItemClicked(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo);

    void lineItemCompleted(String appId, AdNetwork network, LineItemInfo lineItemInfo, String auctionId, String adUnitId, String requestId, Enums.UsageType usageType, String additionalInfo);
}
