/*
 * Relays the show-time events of one loaded interstitial to the app's listener and to tracking.
 * Each callback posts the app-facing call to the activity's UI thread, then records a lifecycle
 * event using the auction, network, placement and request ids held since construction. Show
 * failures go to diagnostics instead. Closing or failing to show returns the ad unit to UNLOADED.
 * Impressions also publish impression data for the ad unit through ImpressionEventPublisher.
 */
package mediation.init;

import mediation.init.tracking.Auction;
import app.tracking.EventReporter;
import mediation.init.tracking.LifecycleEventReporter;
import mediation.init.tracking.diagnostics.proto.DiagnosticEvents.AdUnitFormat;

import android.app.Activity;

import com.unity3d.mediation.AdState;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.ImpressionData;
import com.unity3d.mediation.ImpressionEventPublisher;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;

import java.util.Date;
import java.util.UUID;

public class InterstitialShowListener implements IMediationInterstitialShowListener {
    public final InterstitialAd interstitialAd;
    public final IInterstitialAdShowListener listener;
    public final LifecycleEventReporter eventReporter;
    public final EventReporter diagnostics;
    public final String auctionId;
    public final AdNetwork adNetwork;
    public final String adUnitId;
    public final String placementId;
    /**
     * Shared by every impression of this ad. Each header-bidding impression overwrites its id and
     * timestamp before building.
     */
    public final ImpressionData.Builder impressionData;
    public final boolean isHeaderBidding;
    public final Auction auction;
    public final String gameId;
    public final Enums.UsageType usageType;
    public final String adRequestId;
    public final Activity activity;

    public InterstitialShowListener(InterstitialAd interstitialAd, IInterstitialAdShowListener listener, LifecycleEventReporter eventReporter, EventReporter diagnostics, String auctionId, AdNetwork adNetwork, String adUnitId, String placementId, ImpressionData.Builder impressionData, Auction auction, boolean isHeaderBidding, String gameId, Enums.UsageType usageType, String adRequestId, Activity activity) {
        this.interstitialAd = interstitialAd;
        this.listener = listener;
        this.eventReporter = eventReporter;

        this.diagnostics = diagnostics;
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        this.impressionData = impressionData;
        this.isHeaderBidding = isHeaderBidding;
        this.auction = auction;
        this.gameId = gameId;
        this.usageType = usageType;
        this.adRequestId = adRequestId;
        this.activity = activity;
    }

    @Override
    public void onShown() {
        // The app callback is only posted, so the lifecycle report on the next line can run before
        // the app hears of the show.
        activity.runOnUiThread(() -> dispatchShown());
        eventReporter.reportShown(auctionId, adNetwork, auction, placementId, adUnitId, gameId, usageType, adRequestId);
    }

    private void dispatchShown() {
        listener.onInterstitialShowed(interstitialAd);
    }

    @Override
    public void onImpression() {
        // Only header-bidding impressions publish data. All others publish null for this ad unit.
        if (isHeaderBidding) {
            // A fresh random id for each impression, and a timestamp of epoch milliseconds as
            // decimal text. Both are set on the calling thread, while build runs later on the UI
            // thread, so the posted task reads whatever values the builder holds when it runs.
            impressionData.impressionId = UUID.randomUUID().toString();
            impressionData.timestamp = String.valueOf( new Date().getTime());
            activity.runOnUiThread(() -> dispatchImpressionWithData());
        } else {
            activity.runOnUiThread(() -> dispatchImpressionWithoutData());
        }

        // Reported for both kinds of impression, after the publish has been queued.
        eventReporter.reportImpression(auctionId, adNetwork, auction, placementId, adUnitId, gameId, usageType, adRequestId);
    }

    private void dispatchImpressionWithData() {
        ImpressionEventPublisher.publish(adUnitId, impressionData.build());
    }

    private void dispatchImpressionWithoutData() {
        ImpressionEventPublisher.publish(adUnitId, null);
    }

    @Override
    public void onClicked() {
        activity.runOnUiThread(() -> dispatchClicked());
        eventReporter.reportClicked(auctionId, adNetwork, auction, placementId, adUnitId, gameId, usageType, adRequestId);
    }

    private void dispatchClicked() {
        listener.onInterstitialClicked(interstitialAd);
    }

    @Override
    public void onClosed() {
        // Set before the UI post, so the ad unit is already UNLOADED when the app's
        // onInterstitialClosed runs.
        interstitialAd.adUnit.setState(AdState.UNLOADED);
        activity.runOnUiThread(() -> dispatchClosed());
        eventReporter.reportClosed(auctionId, adNetwork, auction, placementId, adUnitId, gameId, usageType, adRequestId);
    }

    private void dispatchClosed() {
        listener.onInterstitialClosed(interstitialAd);
    }

    @Override
    public void onFailed(ShowError error, String message) {
        // Same ordering as onClosed. Unlike the other callbacks, the report goes to diagnostics
        // and carries the auction's bid id, so auction must be non-null here.
        interstitialAd.adUnit.setState(AdState.UNLOADED);
        activity.runOnUiThread(() -> dispatchFailed(error, message));
        diagnostics.reportShowFailed(placementId, AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL, adUnitId, auction.getBidId(), auctionId, adNetwork, usageType, error);
    }

    private void dispatchFailed(ShowError error, String message) {
        listener.onInterstitialFailedShow(interstitialAd, error, message);
    }
}
