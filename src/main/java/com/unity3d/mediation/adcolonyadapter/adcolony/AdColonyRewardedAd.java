/*
 * Wraps one AdColony rewarded request, using the SDK's interstitial request and listener types.
 * loadAd applies the two dialog flags and optional markup from the request data and asks the SDK
 * for a fill; a single SDK listener saves the fill and reports load results. show stores the show
 * listener, registers a reward callback with the SDK, then plays the saved ad if still valid.
 * Rewards reach the mediation layer only through handleReward, which reads the stored show
 * listener, so show must run before any reward arrives.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyZone;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

public class AdColonyRewardedAd implements IAdColonyRewardedAd {

    /**
     * Set only by onRequestFilled; remains null after a no-fill, which makes show fail.
     */
    @Nullable
    private AdColonyInterstitial ad;

    @Nullable
    private IMediationRewardedLoadListener loadListener;

    @Nullable
    private IMediationRewardedShowListener showListener;

    /**
     * Shared by every request from this object; callbacks reach whichever listeners are stored
     * when they fire.
     */
    private final AdColonyInterstitialListener adListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(final AdColonyInterstitial rewardedAd) {
            // Stored before notifying so a show started from onLoaded finds the ad.
            ad = rewardedAd;
            if (loadListener != null) {
                loadListener.onLoaded();
            }
        }

        @Override
        public void onRequestNotFilled(final AdColonyZone adColonyZone) {
            if (loadListener != null) {
                loadListener.onFailed(AdapterLoadError.NO_FILL, "AdColony experienced a load error"
                        + " : Request not filled for zone " + adColonyZone.getZoneID());
            }
        }

        @Override
        public void onOpened(final AdColonyInterstitial rewardedAd) {
            if (showListener != null) {
                // Opening is reported as both shown and impression, in that order.
                showListener.onShown();
                showListener.onImpression();
            }
        }

        @Override
        public void onClosed(final AdColonyInterstitial rewardedAd) {
            if (showListener != null) {
                showListener.onClosed();
            }
        }

        @Override
        public void onClicked(final AdColonyInterstitial rewardedAd) {
            if (showListener != null) {
                showListener.onClicked();
            }
        }
    };

    /**
     * Forwards a reward only when rewardData.success() is true. It relies on show setting showListener
     * before the reward listener is registered.
     */
    private void handleReward(@NonNull final AdColonyReward rewardData) {
        // An unsuccessful reward is dropped; the show listener gets no call for it.
        if (rewardData.success()) {
            showListener.onUserRewarded(new AdColonyRewardResult(rewardData));
        }
    }

    @Override
    public void loadAd(
            @NonNull final RewardedAdRequestData requestData,
            @NonNull final IMediationRewardedLoadListener mediationRewardedLoadListener) {
        loadListener = mediationRewardedLoadListener;
        AdColonyAdOptions adOptions = new AdColonyAdOptions();
        // Dialog flags come from adapter parameters parsed when the ad was created; both default
        // to off.
        adOptions.enableConfirmationDialog(requestData.isConfirmationDialogEnabled());
        adOptions.enableResultsDialog(requestData.isResultDialogEnabled());
        // Markup is set only when present and non-empty.
        if (requestData.getAdMarkup() != null && !requestData.getAdMarkup().isEmpty()) {
            adOptions.setOption("adm", requestData.getAdMarkup());
        }
        AdColony.requestInterstitial(requestData.getZoneId(), adListener, adOptions);
    }

    @Override
    public void show(@NonNull final IMediationRewardedShowListener listener) {
        showListener = listener;
        // Registered through a static SDK setter before the readiness check, so it is in place
        // even when the ad then fails to show.
        AdColony.setRewardListener(rewardData -> {
            handleReward(rewardData);
        });
        if (isAdReady()) {
            ad.show();
        } else {
            listener.onFailed(ShowError.AD_NOT_LOADED, "AdColony Ad is null or has expired");
        }
    }

    /**
     * Returns if the ad is ready to be shown.
     *
     * @return Boolean value indicating if the ad is ready to be shown.
     */
    private boolean isAdReady() {
        // A held fill that has expired is treated as not ready.
        return ad != null && !ad.isExpired();
    }
}
