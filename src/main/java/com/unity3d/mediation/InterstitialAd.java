/*
 * Runs one interstitial ad unit through load and show. load asks AdUnit whether loading may begin,
 * records a new request id and moves the work to the shared executor. There, fetchAndRunWaterfall
 * fetches the configuration, builds a Waterfall and has the runner try its line items. The
 * runner's callbacks emit tracking events, and on success they store the ad, its line item and its
 * Auction in volatile fields that show later reads. Load outcomes are posted to the UI thread.
 */
package com.unity3d.mediation;

import ads.waterfall.LineItem;
import ads.waterfall.Waterfall;
import ads.waterfall.WaterfallListener;

import android.app.Activity;

import app.adunit.AdUnit;
import app.network.AdNetworkUtils;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.ConfigurationResponse;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mediation.init.InterstitialAdFactory;
import mediation.init.InterstitialShowListener;
import mediation.init.tracking.Auction;

/**
 * A full-screen ad for one ad unit. load fetches the unit's waterfall and runs it; show shows what
 * it loaded. The listeners are called on the UI thread.
 */
public class InterstitialAd {
    /**
     * The limit given to the waterfall runner as loadTimeout; 3000 means each line item gets up to
     * 3 seconds.
     */
    public static final long LINE_ITEM_LOAD_TIMEOUT_MS = 3000L;

    public final Activity activity;
    public final String adUnitId;
    public final AdUnit adUnit;

    /**
     * Both ids start empty. Volatile because they are written on the calling thread or the
     * executor thread and read later by show.
     */
    private volatile String requestId = "";
    private volatile String auctionId = "";
    /**
     * Set in onLoaded before the state becomes LOADED, and read by show.
     */
    private volatile IMediationInterstitialAd loadedAd;
    private volatile LineItem loadedLineItem;
    private volatile Auction auction;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.adUnit = new AdUnit(adUnitId);
    }

    public void load(IInterstitialAdLoadListener listener) {
        // AdUnit.load decides whether a load may start; when it refuses, the method returns
        // without calling the listener.
        if (!adUnit.load()) {
            return;
        }
        // A new id for each load links all tracking events of this load, and of the show that
        // follows, together.
        requestId = UUID.randomUUID().toString();
        Mediation.tracker.adUnitLoadCalled(Mediation.initializer.getGameId(), adUnitId, requestId, null);
        // The configuration fetch and the waterfall run on the executor, not on the calling
        // thread.
        Mediation.executor.submit(() -> fetchAndRunWaterfall(listener));
    }

    private void fetchAndRunWaterfall(IInterstitialAdLoadListener listener) {
        String gameId = Mediation.initializer.getGameId();
        ConfigurationResponse response;
        Mediation.tracker.adUnitConfigRequested(gameId, adUnitId, requestId, null);
        try {
            // Consent is read from SharedPreferences on every load, so a change recorded before
            // load is sent with this request.
            response = Mediation.instantiationApi.fetchConfiguration(gameId, adUnitId, activity.getPackageName(),
                    Mediation.registry.getAdapterInfos(), DataPrivacy.getConsent(activity), Mediation.initializer.getInstallationId());
        } catch (IOException e) {
            Mediation.tracker.adUnitConfigRequestFailed(gameId, adUnitId, requestId, e.getMessage());
            // Only an IOException is turned into a NETWORK_ERROR failure here; failLoad also
            // returns the unit to UNLOADED.
            failLoad(listener, LoadError.NETWORK_ERROR, e.getMessage());
            return;
        }
        Mediation.tracker.adUnitConfigRequestSucceeded(gameId, adUnitId, requestId, null);
        // This auction id is attached to every later line-item event and is passed to the show
        // listener.
        auctionId = response.getAuctionId();

        Waterfall.Builder waterfallBuilder = new Waterfall.Builder();
        waterfallBuilder.waterfallId = response.getWaterfallId();
        // Keeps each line item's bid id; the callbacks look it up with the LineItem the runner
        // hands back.
        Map<LineItem, String> bidIds = new HashMap<>();
        for (ConfigurationResponse.LineItem item : response.getLineItemsList()) {
            LineItem.Builder builder = new LineItem.Builder();
            // Each line item's placement is the ad unit id, which is also passed to the runner as
            // placementId.
            builder.placementId = adUnitId;
            builder.adNetwork = AdNetworkUtils.toAdNetwork(item.getAdnetworkName());
            builder.parameters.putAll(item.getParametersMap());
            builder.lineItemId = item.getLineItemId();
            builder.usageType = item.getUsageType();
            LineItem lineItem = new LineItem(builder);
            // Line items keep the order of the response list, and onAttempt depends on that order
            // when it indexes line items by attempt number.
            waterfallBuilder.lineItems.add(lineItem);
            bidIds.put(lineItem, item.getBidId());
        }
        Waterfall waterfall = new Waterfall(waterfallBuilder);
        // Waterfall-level events carry an Auction with all four ids empty, because no line item
        // has been chosen yet.
        Auction waterfallInfo = new Auction("", "", "", "");
        Mediation.tracker.waterfallRequested(waterfallInfo, auctionId, adUnitId, requestId, null);

        Mediation.waterfallRunner.load(new WaterfallListener<IMediationInterstitialAd>() {
            // Counts onAttempt calls, and the n-th call reads the n-th line item. For example,
            // after two failed attempts the count is 2 and the next call reads lineItems.get(2).
            // This holds only if the runner reports each attempt once and in waterfall order.
            private int attempt = 0;
            // The Auction for the latest attempt, reused by onAttemptFailed, which receives no
            // line item of its own.
            private Auction attempted;

            @Override
            public void onAttempt(String placementId, AdNetwork adNetwork, Enums.UsageType lineItemFormat) {
                LineItem lineItem = waterfall.lineItems.get(attempt++);
                attempted = new Auction(lineItem.lineItemId, adNetwork.name(), "", bidIds.get(lineItem));
                Mediation.tracker.lineItemRequested(gameId, adNetwork, attempted, auctionId, adUnitId, requestId, lineItemFormat, null);
            }

            @Override
            public void onAttemptFailed(String placementId, AdNetwork adNetwork, Enums.UsageType usageType) {
                Mediation.tracker.lineItemRequestFailed(gameId, adNetwork, attempted, auctionId, adUnitId, requestId, usageType, null);
            }

            @Override
            public void onLoaded(IMediationInterstitialAd ad, String placementId, AdNetwork adNetwork, LineItem lineItem, Enums.UsageType format) {
                // A null instance id from the adapter is sent as an empty string.
                String instanceId = ad.getAdSourceInstance();
                auction = new Auction(lineItem.lineItemId, adNetwork.name(), instanceId == null ? "" : instanceId, bidIds.get(lineItem));
                Mediation.tracker.lineItemReceived(gameId, adNetwork, auction, auctionId, adUnitId, requestId, format, null);
                // Stored before the state moves to LOADED, so anyone who sees LOADED finds these
                // fields already set.
                loadedAd = ad;
                loadedLineItem = lineItem;
                adUnit.setState(AdState.LOADED);
                // Posted to the UI thread because the listener interface says its callbacks run
                // there.
                activity.runOnUiThread(() -> listener.onInterstitialLoaded(InterstitialAd.this));
            }

            @Override
            public void onLoadFailed(LoadError error, String message) {
                Mediation.tracker.waterfallRequestFailed(waterfallInfo, auctionId, adUnitId, requestId, message);
                failLoad(listener, error, message);
            }
        }, new InterstitialAdFactory(activity), waterfall, requestId, adUnitId, waterfall.waterfallId, LINE_ITEM_LOAD_TIMEOUT_MS);
    }

    private void failLoad(IInterstitialAdLoadListener listener, LoadError error, String message) {
        // Puts the unit back to UNLOADED before the failure is posted to the listener.
        adUnit.setState(AdState.UNLOADED);
        activity.runOnUiThread(() -> listener.onInterstitialFailedLoad(this, error, message));
    }

    public void show(IInterstitialAdShowListener listener) {
        // AdUnit.show decides whether showing may begin; when it refuses, the listener is never
        // called.
        if (!adUnit.show()) {
            return;
        }
        String gameId = Mediation.initializer.getGameId();
        Mediation.tracker.adUnitShowCalled(gameId, adUnitId, requestId, null);
        LineItem lineItem = loadedLineItem;
        ImpressionData.Builder impressionData = new ImpressionData.Builder();
        impressionData.adUnitId = adUnitId;
        // adSourceName is the network's enum name; impressionId and timestamp are left for the
        // show listener to fill in or leave null.
        impressionData.adSourceName = lineItem.adNetwork.name();
        // Only HEADER_BIDDER line items count as header bidding; that matches IImpressionListener,
        // which gets data only for header-bidding impressions.
        boolean isHeaderBidding = lineItem.usageType == Enums.UsageType.HEADER_BIDDER;
        // Gives the show listener the same ids, auction and line-item data the load produced, so
        // show events can be matched to that load.
        loadedAd.show(activity, new InterstitialShowListener(this, listener, Mediation.tracker, Mediation.diagnostics,
                auctionId, lineItem.adNetwork, adUnitId, lineItem.placementId, impressionData, auction, isHeaderBidding,
                gameId, lineItem.usageType, requestId, activity));
    }
}
