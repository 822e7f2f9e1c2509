/*
 * Robolectric tests of WaterfallRunner that feed it built waterfalls and check, in order, what its
 * listener sees and what it reports. The run helper starts a load and drains the listener's events
 * from a blocking queue until a loaded or end event arrives. It then drains the single-thread
 * executor so every report from that run is recorded. Reports come from a dynamic proxy of
 * EventReporter that stores each call as its method name followed by its arguments, and reported()
 * filters them by name. One test drives the real interstitial factory, and the other uses a lambda
 * factory whose adapters are scripted per network.
 */
package ads.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.tracking.EventReporter;
import com.adcolony.sdk.AdColony;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.vungle.sdk.VungleSdk;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import mediation.init.InterstitialAdFactory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterfallRunnerTest {
    /**
     * Every EventReporter call as [methodName, args...]. It is written from the runner's executor
     * and read from the test thread, hence copy-on-write.
     */
    private final List<List<Object>> reports = new CopyOnWriteArrayList<>();
    /**
     * Listener events as short strings, polled by run() with a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Single thread, so an empty task submitted after a run can only finish once the run's own
     * task has ended (see run()).
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final WaterfallRunner runner = new WaterfallRunner(executor, (EventReporter) Proxy.newProxyInstance(
            EventReporter.class.getClassLoader(), new Class<?>[]{EventReporter.class}, (p, m, a) -> {
                // Null args (a no-arg method) become an empty list, so every record still starts
                // with the method name.
                List<Object> call = new ArrayList<>(Arrays.asList(a == null ? new Object[0] : a));
                call.add(0, m.getName());
                reports.add(call);
                return null;
            }));
    /**
     * Set by onLoaded, which may run on another thread, hence volatile; the tests cast it to
     * inspect the loaded ad.
     */
    private volatile Object result;

    private final WaterfallListener<Object> listener = new WaterfallListener<Object>() {
        public void onAttempt(String placementId, AdNetwork n, Enums.UsageType u) { events.add("attempt " + n); }
        public void onAttemptFailed(String placementId, AdNetwork n, Enums.UsageType u) { events.add("failed " + n); }
        public void onLoaded(Object r, String placementId, AdNetwork n, LineItem li, Enums.UsageType u) {
            result = r;
            events.add("loaded " + li.lineItemId);
        }
        public void onLoadFailed(LoadError error, String message) { events.add("end " + error); }
    };

    @After
    public void tearDown() {
        executor.shutdownNow();
    }

    /**
     * Builds a line item on placement "unit". Params are key/value pairs, so item("x", n, "appId",
     * "a") puts appId=a; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static LineItem item(String id, AdNetwork network, String... params) {
        LineItem.Builder b = new LineItem.Builder();
        b.lineItemId = id;
        b.placementId = "unit";
        b.adNetwork = network;
        for (int i = 0; i < params.length; i += 2) b.parameters.put(params[i], params[i + 1]);
        return new LineItem(b);
    }

    /** Runs a waterfall and returns the listener's events up to the final one. */
    private List<String> run(AdapterFactory<?> factory, long timeout, LineItem... items) throws Exception {
        Waterfall.Builder b = new Waterfall.Builder();
        b.waterfallId = "cfg";
        b.lineItems.addAll(Arrays.asList(items));
        // Clearing first keeps the events and reports of an earlier run in the same test out of
        // this run's assertions.
        events.clear();
        reports.clear();
        runner.load(listener, factory, new Waterfall(b), "imp", "unit", "wf", timeout);
        List<String> seen = new ArrayList<>();
        // Stops at the first event matching "loaded …" or "end …", so later events are not
        // collected. Each wait is capped at 10 seconds, and a null poll fails the test.
        while (seen.isEmpty() || !seen.get(seen.size() - 1).matches("(loaded|end) .*")) {
            String e = events.poll(10, TimeUnit.SECONDS);
            assertTrue("waterfall did not finish: " + seen, e != null);
            seen.add(e);
        }
        executor.submit(() -> { }).get(10, TimeUnit.SECONDS); // the run's task has ended: all reports are in
        return seen;
    }

    private List<List<Object>> reported(String method) {
        List<List<Object>> out = new ArrayList<>();
        for (List<Object> r : reports) if (r.get(0).equals(method)) out.add(r.subList(1, r.size()));
        return out;
    }

    @Test
    public void firstFillWinsWithItsPositionAndNoFillEndsTheRun() throws Exception {
        // Both SDKs hold static state, so each is reset before use.
        AdColony.reset();
        VungleSdk.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdFactory factory = new InterstitialAdFactory(activity);

        // The first Vungle item has an empty placementId and fails, and AdColony then fills. The
        // third item must therefore never be attempted.
        List<String> seen = run(factory, 3000,
                item("v-empty", AdNetwork.VUNGLE, "appId", "va", "placementId", ""),
                item("ac", AdNetwork.ADCOLONY, "appId", "aa", "zoneId", "zone-1"),
                item("v-later", AdNetwork.VUNGLE, "appId", "va", "placementId", "p-later"));
        assertEquals(Arrays.asList("attempt VUNGLE", "failed VUNGLE", "attempt ADCOLONY", "loaded ac"), seen);
        assertEquals("zone-1", ((IMediationInterstitialAd) result).getAdSourceInstance());
        // Proves the runner stops after the first fill: had p-later been loaded, Vungle could play
        // it.
        assertFalse("a later line item was loaded", VungleSdk.canPlay("p-later"));
        // Arguments are placement, waterfall id, impression, config id, line item count (3) and
        // the winner's 1-based position (ac is second, so 2).
        assertEquals(Arrays.asList(Arrays.asList("unit", "wf", "imp", "cfg", 3, 2)), reported("reportWaterfallFilled"));

        // Same factory with a lone failing item: the run ends with NO_FILL and no filled report.
        seen = run(factory, 3000, item("v-empty", AdNetwork.VUNGLE, "appId", "va", "placementId", ""));
        assertEquals(Arrays.asList("attempt VUNGLE", "failed VUNGLE", "end NO_FILL"), seen);
        assertTrue(reported("reportWaterfallFilled").isEmpty());
    }

    @Test
    public void missingAdapterTimeoutAndLoadErrorMoveOnAndAreReported() throws Exception {
        // Scripted adapters: each lambda receives the runner's waiter and the line item's
        // parameters.
        AdapterFactory<String> factory = network -> {
            switch (network) {
                // Never signals, so the runner must give up after the 50 ms timeout passed to
                // run().
                case FACEBOOK: return (waiter, params) -> { }; // never completes
                case UNITY: return (waiter, params) -> waiter.onLoadError(AdapterLoadError.NO_FILL, "nothing");
                case ADCOLONY: return (waiter, params) -> {
                    // Fills by writing the result and the success flag on the waiter before
                    // releasing its loaded latch.
                    waiter.result = "ad";
                    waiter.succeeded = true;
                    waiter.loaded.countDown();
                };
                // ADMOB falls through to here. The thrown exception is reported as
                // ADAPTER_NOT_FOUND and the run moves on.
                default: throw new IllegalArgumentException("no adapter for " + network);
            }
        };
        List<String> seen = run(factory, 50, item("a", AdNetwork.ADMOB), item("f", AdNetwork.FACEBOOK),
                item("u", AdNetwork.UNITY), item("c", AdNetwork.ADCOLONY));
        assertEquals(Arrays.asList("attempt ADMOB", "failed ADMOB", "attempt FACEBOOK", "failed FACEBOOK",
                "attempt UNITY", "failed UNITY", "attempt ADCOLONY", "loaded c"), seen);
        assertEquals("ad", result);
        List<Object> errors = new ArrayList<>();
        for (List<Object> r : reported("reportLineItemLoadError")) {
            // Each load error starts with placement, waterfall id, placement again and impression;
            // arguments 4 and 5 are the network and the error.
            assertEquals(Arrays.asList("unit", "wf", "unit", "imp"), r.subList(0, 4));
            errors.add(r.get(4) + " " + r.get(5));
        }
        assertEquals(Arrays.asList("ADMOB ADAPTER_NOT_FOUND", "FACEBOOK WATERFALL_LOAD_TIMEOUT", "UNITY NO_FILL"), errors);
        // Four items and the winner is the fourth, so both numbers are 4.
        assertEquals(Arrays.asList(Arrays.asList("unit", "wf", "imp", "cfg", 4, 4)), reported("reportWaterfallFilled"));
    }
}
