// Stand-in for the Vungle SDK, written for this project. It does only what our adapter code calls,
// with synchronous callbacks on the calling thread.
package com.vungle.sdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Process-wide entry point of the stand-in SDK. Once initialized, a load fills for any non-empty
 * placement id, and a loaded placement can be played once.
 */
public final class VungleSdk {

    /**
     * Result of initialize.
     */
    public interface InitListener {
        void onSuccess();

        void onError(VungleError error);
    }

    /**
     * Result of load.
     */
    public interface LoadListener {
        void onLoaded(String placementId);

        void onError(String placementId, VungleError error);
    }

    /**
     * Events of play, in the order start, viewed, click (only when clicked), end.
     */
    public interface PlayListener {
        void onAdStart(String placementId);

        void onAdViewed(String placementId);

        void onAdClick(String placementId);

        /**
         * The ad ended. completedView tells whether it was watched to the end.
         */
        void onAdEnd(String placementId, boolean completedView);

        void onError(String placementId, VungleError error);
    }

    private static final Object LOCK = new Object();

    private static String appId;
    private static String bidToken;
    private static final Set<String> loadedPlacements = new HashSet<>();

    private VungleSdk() {
    }

    /**
     * Initializes the SDK for an app. It fails when the app id is null or blank. Initializing
     * again with the same app id succeeds at once; with another app id it starts over, dropping
     * loaded ads and making a new bid token.
     */
    public static void initialize(final Context context, final String appId,
            final InitListener listener) {
        if (appId == null || appId.trim().isEmpty()) {
            listener.onError(new VungleError(VungleError.Code.INVALID_APP_ID,
                    "app id is null or blank"));
            return;
        }
        synchronized (LOCK) {
            if (!appId.equals(VungleSdk.appId)) {
                VungleSdk.appId = appId;
                loadedPlacements.clear();
                bidToken = Base64.getEncoder().encodeToString(
                        (appId + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
            }
        }
        listener.onSuccess();
    }

    public static boolean isInitialized() {
        synchronized (LOCK) {
            return appId != null;
        }
    }

    /**
     * Loads an ad for a placement. It fills for a non-empty placement id once initialized.
     */
    public static void load(final String placementId, final LoadListener listener) {
        final VungleError error;
        synchronized (LOCK) {
            if (appId == null) {
                error = new VungleError(VungleError.Code.NOT_INITIALIZED,
                        "SDK is not initialized");
            } else if (placementId == null || placementId.isEmpty()) {
                error = new VungleError(VungleError.Code.INVALID_PLACEMENT,
                        "placement id is null or empty");
            } else {
                loadedPlacements.add(placementId);
                error = null;
            }
        }
        if (error == null) {
            listener.onLoaded(placementId);
        } else {
            listener.onError(placementId, error);
        }
    }

    /**
     * Returns whether a loaded ad is waiting to be played for the placement.
     */
    public static boolean canPlay(final String placementId) {
        synchronized (LOCK) {
            return placementId != null && loadedPlacements.contains(placementId);
        }
    }

    /**
     * Plays the loaded ad of a placement to the end and uses it up. Without a playable ad the
     * listener gets onError with NOT_PLAYABLE.
     */
    public static void play(final String placementId, final PlayListener listener) {
        final boolean playable;
        synchronized (LOCK) {
            playable = placementId != null && loadedPlacements.remove(placementId);
        }
        if (!playable) {
            listener.onError(placementId, new VungleError(VungleError.Code.NOT_PLAYABLE,
                    "no playable ad for placement " + placementId));
            return;
        }
        listener.onAdStart(placementId);
        listener.onAdViewed(placementId);
        listener.onAdEnd(placementId, true);
    }

    /**
     * Returns the bid token, or null before the SDK is initialized.
     */
    public static String getBidToken() {
        synchronized (LOCK) {
            return bidToken;
        }
    }

    /**
     * Test hook: forgets the initialization and every loaded ad, as in a new process.
     */
    public static void reset() {
        synchronized (LOCK) {
            appId = null;
            bidToken = null;
            loadedPlacements.clear();
        }
    }
}
