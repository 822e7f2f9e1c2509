/*
 * Loads and plays a single Vungle placement as a rewarded ad, forwarding SDK callbacks to the
 * mediation listeners. Show checks playability first. During play, start, view, click and end
 * become shown, impression, clicked and closed, and an end with a completed view first rewards the
 * user. Load errors go through the same mapping as interstitials.
 */
package com.unity3d.mediation.vungleadapter.vungle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;
import com.vungle.sdk.VungleError;
import com.vungle.sdk.VungleSdk;

/**
 * Loads and plays one Vungle placement as a rewarded ad. The user is rewarded when the SDK
 * reports a completed view.
 */
public class VungleRewardedAd implements IVungleRewardedAd {

    /**
     * Fixed for the life of the object and used by every load, playability check and play.
     */
    @Nullable
    private final String placementId;

    public VungleRewardedAd(@Nullable final String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void loadAd(@NonNull final IMediationRewardedLoadListener listener) {
        VungleSdk.load(placementId, new VungleSdk.LoadListener() {
            @Override
            public void onLoaded(final String loadedPlacementId) {
                listener.onLoaded();
            }

            @Override
            public void onError(final String failedPlacementId, final VungleError error) {
                // The message names this object's placement id, not the one the SDK passed back.
                listener.onFailed(VungleLoadErrors.toAdapterLoadError(error),
                        VungleLoadErrors.toMessage(placementId, error));
            }
        });
    }

    @Override
    public void show(@NonNull final IMediationRewardedShowListener listener) {
        // Without a playable ad, the listener gets AD_NOT_LOADED and play is never called, so no
        // reward can follow.
        if (!VungleSdk.canPlay(placementId)) {
            listener.onFailed(ShowError.AD_NOT_LOADED,
                    "Vungle ad is not playable for placement " + placementId);
            return;
        }
        VungleSdk.play(placementId, new VungleSdk.PlayListener() {
            @Override
            public void onAdStart(final String playedPlacementId) {
                listener.onShown();
            }

            @Override
            public void onAdViewed(final String playedPlacementId) {
                listener.onImpression();
            }

            @Override
            public void onAdClick(final String playedPlacementId) {
                listener.onClicked();
            }

            @Override
            public void onAdEnd(final String playedPlacementId, final boolean completedView) {
                // The reward comes before the close, and only for a view watched to the end.
                if (completedView) {
                    // A new empty reward is made for each completed view.
                    listener.onUserRewarded(new VungleReward());
                }
                // Closed is reported for every end, completed or not.
                listener.onClosed();
            }

            @Override
            public void onError(final String playedPlacementId, final VungleError error) {
                // Play errors are reported as AD_NOT_LOADED, the only show error available, and
                // this callback gives no reward.
                listener.onFailed(ShowError.AD_NOT_LOADED,
                        "Vungle experienced a show error: " + error.getMessage());
            }
        });
    }

    /**
     * The reward of a completed view. Vungle does not report a reward type or amount to the
     * adapter, so both are empty.
     */
    static final class VungleReward implements IMediationReward {

        @NonNull
        @Override
        public String getType() {
            // Empty rather than null, which keeps the @NonNull contract for listeners that read
            // it.
            return "";
        }

        @NonNull
        @Override
        public String getAmount() {
            return "";
        }

        @NonNull
        @Override
        public String toString() {
            // Fixed text, since there are no fields to print.
            return "VungleReward{completed view}";
        }
    }
}
