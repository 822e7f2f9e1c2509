/*
 * Passes the outcome of an interstitial load into a LoadWaiter. On success it marks the waiter
 * succeeded, stores the ad and counts down to release whoever waits. Failures go to the waiter's
 * own onLoadError.
 */
package mediation.init;

import ads.waterfall.LoadWaiter;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;

public class InterstitialLoadCallback implements IMediationInterstitialLoadListener {
    public final LoadWaiter loadResult;
    public final IMediationInterstitialAd ad;

    public InterstitialLoadCallback(InterstitialAdFactory factory, LoadWaiter loadResult, IMediationInterstitialAd ad) {
        this.loadResult = loadResult;
        this.ad = ad;
    }

    @Override
    public void onLoaded() {
        // Both fields are set before the count-down, so a thread woken by it finds them already
        // filled in.
        loadResult.succeeded = true;
        loadResult.result = ad;
        loadResult.loaded.countDown();
    }

    @Override
    public void onFailed(AdapterLoadError error, String message) {
        loadResult.onLoadError(error, message);
    }
}
