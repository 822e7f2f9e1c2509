/*
 * Wraps one AdColony interstitial request behind the mediation interstitial interfaces. loadAd
 * stores the load listener and asks the SDK for a fill; a single SDK listener saves the filled ad
 * and reports the load result; show stores the show listener and plays the saved ad if it has not
 * expired. Both listener fields are mutable state read by SDK callbacks, so a later loadAd or show
 * changes which listener receives events. show must follow a filled load, or it reports
 * AD_NOT_LOADED.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;

public class AdColonyInterstitialAd implements IAdColonyInterstitialAd {

    /**
     * Set only by onRequestFilled; stays null after a no-fill, which makes show fail.
     */
    @Nullable
    private AdColonyInterstitial ad;

    @Nullable
    private IMediationInterstitialLoadListener loadListener;

    @Nullable
    private IMediationInterstitialShowListener showListener;

    /**
     * One listener instance serves every request from this object, so callbacks are routed to
     * whichever load and show listeners are stored when they fire.
     */
    private final AdColonyInterstitialListener adListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(final AdColonyInterstitial interstitialAd) {
            // Stored before notifying, so a show triggered from onLoaded finds the ad.
            ad = interstitialAd;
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
        public void onOpened(final AdColonyInterstitial ad) {
            if (showListener != null) {
                // Opening counts as both shown and impression, reported in that order.
                showListener.onShown();
                showListener.onImpression();
            }
        }

        @Override
        public void onClosed(final AdColonyInterstitial ad) {
            if (showListener != null) {
                showListener.onClosed();
            }
        }

        @Override
        public void onClicked(final AdColonyInterstitial ad) {
            if (showListener != null) {
                showListener.onClicked();
            }
        }
    };

    @Override
    public void loadAd(
            @NonNull final String zoneId,
            @NonNull final IMediationInterstitialLoadListener mediationInterstitialLoadListener,
            @Nullable final RequestData requestData) {
        loadListener = mediationInterstitialLoadListener;
        AdColonyAdOptions adOptions = new AdColonyAdOptions();
        // Markup is attached only when present and non-empty; otherwise the request carries the
        // zone alone.
        if (requestData != null
                && requestData.getAdMarkup() != null && !requestData.getAdMarkup().isEmpty()) {
            adOptions.setOption("adm", requestData.getAdMarkup());
        }
        AdColony.requestInterstitial(zoneId, adListener, adOptions);
    }

    @Override
    public void show(@NonNull final IMediationInterstitialShowListener listener) {
        // Stored before the readiness check so the SDK callbacks for open, click and close reach
        // this listener.
        showListener = listener;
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
        // A held fill that has expired counts as not ready.
        return ad != null && !ad.isExpired();
    }
}
