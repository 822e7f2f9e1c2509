/*
 * Reporting contract with three initialization hooks, keyed by game id and installation id, and
 * four ad-lifecycle hooks that all share one argument list.
 */
package mediation.init.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

/**
 * Tracks the SDK's initialization and the shown ad's lifecycle.
 */
public interface LifecycleEventReporter {
    void trackInitStart(String gameId, String installationId);

    void trackInitFailed(String gameId, String installationId);

    void trackInitSuccess(String gameId, String installationId);

    /**
     * Each ad-lifecycle method takes the same eight arguments: the auction id, the network, the
     * winning Auction, the placement and ad unit ids, the game id, the usage type and the request
     * id.
     */
    void reportShown(String auctionId, AdNetwork adNetwork, Auction auction, String placementId, String adUnitId, String gameId, Enums.UsageType usageType, String requestId);

    void reportImpression(String auctionId, AdNetwork adNetwork, Auction auction, String placementId, String adUnitId, String gameId, Enums.UsageType usageType, String requestId);

    void reportClicked(String auctionId, AdNetwork adNetwork, Auction auction, String placementId, String adUnitId, String gameId, Enums.UsageType usageType, String requestId);

    void reportClosed(String auctionId, AdNetwork adNetwork, Auction auction, String placementId, String adUnitId, String gameId, Enums.UsageType usageType, String requestId);
}
