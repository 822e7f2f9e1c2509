// Stand-in for the AdColony SDK, written for this project. It does only what our adapter code
// calls.
package com.adcolony.sdk;

/**
 * Receives the request and show events of ads.
 */
public abstract class AdColonyInterstitialListener {

    /**
     * The request was filled with this ad.
     */
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    /**
     * The request for this zone was not filled.
     */
    public void onRequestNotFilled(final AdColonyZone zone) {
    }

    /**
     * The ad opened.
     */
    public void onOpened(final AdColonyInterstitial ad) {
    }

    /**
     * The ad closed.
     */
    public void onClosed(final AdColonyInterstitial ad) {
    }

    /**
     * The ad was clicked.
     */
    public void onClicked(final AdColonyInterstitial ad) {
    }
}
