/*
 * Builds loaders for the interstitial ads of a given network. createAdapter looks up the network's
 * interstitial adapter once and returns a callback. Each use of that callback copies the request
 * parameters and attaches the current privacy consent from the activity. It then creates a new ad
 * through the adapter and starts its load, and an InterstitialLoadCallback delivers the outcome
 * into the supplied LoadWaiter.
 */
package mediation.init;

import ads.waterfall.AdLoadCallback;
import ads.waterfall.AdapterFactory;
import ads.waterfall.LoadWaiter;

import android.app.Activity;

import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.DataPrivacy;
import com.unity3d.mediation.DataPrivacyLaw;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdFactory implements AdapterFactory<IMediationInterstitialAd> {
    public final Activity activity;

    public InterstitialAdFactory(Activity activity) {
        this.activity = activity;
    }

    private void loadAd(IMediationInterstitialAdapter adapter, LoadWaiter loadResult, Map<String, String> parameters) {
        // Copied so the configuration never shares the caller's map.
        Map<String, String> params = new HashMap<>(parameters);
        Map<DataPrivacyLaw, ConsentStatus> settings = DataPrivacy.getConsent(activity);
        MediationAdapterConfiguration mediationAdapterConfiguration = new MediationAdapterConfiguration(params, settings);

        IMediationInterstitialAd ad = adapter.createInterstitialAd(activity, mediationAdapterConfiguration);
        IMediationInterstitialLoadListener loadCallback = new InterstitialLoadCallback(this, loadResult, ad);
        // The outcome reaches loadResult only through loadCallback; this method returns nothing
        // about it.
        ad.load(loadCallback);
    }

    @Override
    public AdLoadCallback<IMediationInterstitialAd> createAdapter(AdNetwork adNetwork) throws IllegalArgumentException {
        // The lookup runs once, here, and the returned loader reuses this adapter for every load
        // it performs.
        IMediationInterstitialAdapter adapter = MediationAdaptersManager.INSTANCE.getInterstitialAdAdapterForAdNetwork(adNetwork);
        return (loadResult, parameters) -> loadAd(adapter, loadResult, parameters);
    }
}
