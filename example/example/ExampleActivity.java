/*
 * Drives one interstitial through the SDK from start to finish. onCreate subscribes an impression
 * printer and starts initialization. The success callback creates an ad unit and loads it, the
 * load callback shows it, and closing or any failure ends in finish, which sets done. Both
 * listener fields are set at construction, before onCreate runs, so each is ready by the time a
 * callback reaches it.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.mediation.IInitializationListener;
import com.unity3d.mediation.IInterstitialAdLoadListener;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.ImpressionEventPublisher;
import com.unity3d.mediation.InitializationConfiguration;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.Mediation;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.errors.ShowError;

import java.util.Collections;

/**
 * Initializes the SDK with the stand-in services' demo game, then loads and shows an interstitial,
 * printing every callback.
 */
public class ExampleActivity extends Activity {
    /**
     * Written by finish on a callback thread; volatile so that a thread polling it sees the write.
     */
    public volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed before initialization so no impression from this run is missed; the
        // publisher's list is static, so every onCreate adds one more printer.
        ImpressionEventPublisher.subscribe((adUnitId, data) -> System.out.println("impression on " + adUnitId + ": " + data));
        Mediation.initialize(this, new InitializationConfiguration("demo-game", new IInitializationListener() {
            @Override
            public void onInitializationComplete() {
                System.out.println("initialization complete");
                // Loading starts only once initialization has completed; the ad is not kept in a
                // field, only handed to the callbacks.
                new InterstitialAd(ExampleActivity.this, "demo-interstitial").load(loadListener);
            }

            @Override
            public void onInitializationFailed(SdkInitializationError error, String message) {
                finish("initialization failed: " + error + " " + message);
            }
        }, Collections.singletonMap("installation_id", "example-installation")));
    }

    private final IInterstitialAdLoadListener loadListener = new IInterstitialAdLoadListener() {
        @Override
        public void onInterstitialLoaded(InterstitialAd ad) {
            System.out.println("interstitial loaded");
            ad.show(showListener);
        }

        @Override
        public void onInterstitialFailedLoad(InterstitialAd ad, LoadError error, String message) {
            finish("interstitial failed to load: " + error + " " + message);
        }
    };

    private final IInterstitialAdShowListener showListener = new IInterstitialAdShowListener() {
        @Override
        public void onInterstitialShowed(InterstitialAd ad) {
            System.out.println("interstitial shown");
        }

        @Override
        public void onInterstitialClicked(InterstitialAd ad) {
            System.out.println("interstitial clicked");
        }

        @Override
        public void onInterstitialClosed(InterstitialAd ad) {
            finish("interstitial closed");
        }

        @Override
        public void onInterstitialFailedShow(InterstitialAd ad, ShowError error, String message) {
            finish("interstitial failed to show: " + error + " " + message);
        }
    };

    /**
     * Ends every outcome path. This overloads Activity.finish() by its parameter, so the activity
     * is never closed here.
     */
    private void finish(String message) {
        System.out.println(message);
        done = true;
    }
}
