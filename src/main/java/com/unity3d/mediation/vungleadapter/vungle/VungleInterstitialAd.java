/*
 * Loads and plays a single Vungle placement, forwarding the SDK's load and play callbacks to the
 * mediation listeners. Show first checks that the SDK has something playable for the placement.
 * The play callbacks then map one to one onto shown, impression, click and close.
 */
package com.unity3d.mediation.vungleadapter.vungle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;
import com.vungle.sdk.VungleError;
import com.vungle.sdk.VungleSdk;

/**
 * Loads and plays one Vungle placement as an interstitial.
 */
public class VungleInterstitialAd implements IVungleInterstitialAd {

    /**
     * Fixed for the life of the object; every load, playability check and play uses it.
     */
    @Nullable
    private final String placementId;

    public VungleInterstitialAd(@Nullable final String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void loadAd(@NonNull final IMediationInterstitialLoadListener listener) {
        VungleSdk.load(placementId, new VungleSdk.LoadListener() {
            @Override
            public void onLoaded(final String loadedPlacementId) {
                listener.onLoaded();
            }

            @Override
            public void onError(final String failedPlacementId, final VungleError error) {
                // The error code picks the mediation error, and the message names this object's
                // placement id rather than the one the SDK reported.
                listener.onFailed(VungleLoadErrors.toAdapterLoadError(error),
                        VungleLoadErrors.toMessage(placementId, error));
            }
        });
    }

    @Override
    public void show(@NonNull final IMediationInterstitialShowListener listener) {
        // Without a playable ad, the listener gets AD_NOT_LOADED and play is never called.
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
                // The completedView flag is ignored here, so an interstitial closes the same way
                // whether or not it was watched to the end.
                listener.onClosed();
            }

            @Override
            public void onError(final String playedPlacementId, final VungleError error) {
                // Play errors are reported as AD_NOT_LOADED too, the only show error available.
                listener.onFailed(ShowError.AD_NOT_LOADED,
                        "Vungle experienced a show error: " + error.getMessage());
            }
        });
    }
}
