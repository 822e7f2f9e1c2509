/*
 * Exercises InterstitialAd end to end against a MediationServer: initialize, load, show,
 * impression publishing, and the diagnostics and line-item bodies the server records. A last test
 * checks AdUnit's state rules on their own. In the network tests startAndInitialize must run
 * first: it starts the server from a given properties file, points both URLs at it, initializes
 * with installation install-1, waits, and then clears events. Callbacks append to one events list,
 * tagged (ui) or (off ui) by whether they ran on the main looper. await pumps that looper until
 * its condition holds or 10 seconds pass.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ads.mediation.events.EventTypeProto.EventType;
import ads.mediation.events.MediationActionsProto.LineItemAction;
import android.app.Activity;
import android.os.Looper;
import app.adunit.AdUnit;
import app.tracking.proto.events.messages.LineItemEvent;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.errors.ShowError;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import mediation.init.tracking.diagnostics.proto.DiagnosticEvents.DiagnosticEvent;
import mediationservice.MediationServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Callbacks may append from SDK threads while the test thread reads, hence the copy-on-write
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MediationServer server;
    private Activity activity;

    @Before
    public void setUp() {
        InitializationTest.resetSdk();
        // setup() drives the activity through its lifecycle so it can host a shown interstitial.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Both checks are needed because the AdUnit test neither initializes nor starts a server.
        if (Mediation.executor != null) Mediation.executor.shutdownNow();
        if (server != null) server.stop();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private String onUi() {
        return Looper.myLooper() == Looper.getMainLooper() ? " (ui)" : " (off ui)";
    }

    private void startAndInitialize(Path data, String gameId) throws Exception {
        server = MediationServer.start(0, data);
        System.setProperty("mediation.instantiation.url", "http://127.0.0.1:" + server.port() + "/v1");
        System.setProperty("mediation.tracking.url", "http://127.0.0.1:" + server.port());
        Mediation.initialize(activity, new InitializationConfiguration(gameId, new IInitializationListener() {
            public void onInitializationComplete() { events.add("initialized"); }
            // An initialization failure fails the test at once rather than letting await time out.
            public void onInitializationFailed(SdkInitializationError error, String message) { fail(error + " " + message); }
        }, Map.of("installation_id", "install-1")));
        await("initialization", () -> events.contains("initialized"));
        // Clearing here leaves only load, show and impression events for the assertions that
        // follow.
        events.clear();
    }

    private final IInterstitialAdLoadListener loadListener = new IInterstitialAdLoadListener() {
        public void onInterstitialLoaded(InterstitialAd ad) { events.add("loaded" + onUi()); }
        public void onInterstitialFailedLoad(InterstitialAd ad, LoadError error, String message) { events.add("load failed " + error); }
    };

    private List<DiagnosticEvent> diagnostics() throws Exception {
        List<DiagnosticEvent> out = new ArrayList<>();
        // Each recorded body is one serialized DiagnosticEvent.
        for (byte[] body : server.received("/api/v1/diagnosticevent")) out.add(DiagnosticEvent.parseFrom(body));
        return out;
    }

    /**
     * Parses every recorded line-item body on each poll; a parse failure becomes an AssertionError
     * because BooleanSupplier cannot throw checked exceptions.
     */
    private boolean lineItemEventArrived(LineItemAction action) {
        try {
            for (byte[] body : server.received("/api/v1/lineitemevent")) {
                if (LineItemEvent.parseFrom(body).getAction() == action) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loadsShowsThroughAdColonyPublishesImpressionAndCanLoadAgain() throws Exception {
        startAndInitialize(Paths.get("stubs/mediationservice/services.properties"), "demo-game");
        List<ImpressionData> impressions = new CopyOnWriteArrayList<>();
        // Only impressions for this ad unit are kept and counted as events.
        ImpressionEventPublisher.subscribe((adUnitId, data) -> {
            if ("demo-interstitial".equals(adUnitId)) {
                impressions.add(data);
                events.add("impression" + onUi());
            }
        });
        InterstitialAd ad = new InterstitialAd(activity, "demo-interstitial");

        ad.load(loadListener);
        await("load", () -> !events.isEmpty());
        // The load reports success on the main looper, and the unit is then LOADED.
        assertEquals(Arrays.asList("loaded (ui)"), events);
        assertEquals(AdState.LOADED, ad.adUnit.state.get());

        ad.show(new IInterstitialAdShowListener() {
            public void onInterstitialShowed(InterstitialAd a) { events.add("shown" + onUi()); }
            public void onInterstitialClicked(InterstitialAd a) { events.add("clicked"); }
            public void onInterstitialClosed(InterstitialAd a) { events.add("closed" + onUi()); }
            public void onInterstitialFailedShow(InterstitialAd a, ShowError error, String message) { events.add("show failed " + error); }
        });
        // Waits for four events, loaded plus shown, impression and closed; the expected order
        // shows the impression is published between shown and closed, all on the main looper.
        await("show", () -> events.size() >= 4);
        assertEquals(Arrays.asList("loaded (ui)", "shown (ui)", "impression (ui)", "closed (ui)"), events);
        ImpressionData data = impressions.get(0);
        assertNotNull("header-bidding impression carries its data", data);
        assertEquals("demo-interstitial", data.adUnitId);
        assertEquals("ADCOLONY", data.adSourceName);
        assertNotNull(data.impressionId);
        // After close the unit is back to UNLOADED, which is what allows the second load at the
        // end.
        assertEquals(AdState.UNLOADED, ad.adUnit.state.get());

        // The waterfall's fill at position 1 of 2 reaches diagnostics (enabled for demo-game).
        await("waterfall diagnostics", () -> {
            try {
                return diagnostics().stream().anyMatch(e -> e.getType() == EventType.EVENT_TYPE_WATERFALL_LOADED_DEPTH);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        DiagnosticEvent filled = diagnostics().stream()
                .filter(e -> e.getType() == EventType.EVENT_TYPE_WATERFALL_LOADED_DEPTH).findFirst().get();
        assertEquals("demo-interstitial", filled.getTagsMap().get("adUnitId"));
        assertEquals("1", filled.getTagsMap().get("position"));
        assertEquals("2", filled.getTagsMap().get("depth"));

        ad.load(loadListener);
        // A size of 5 means exactly one new callback after the four from the first cycle.
        await("second load", () -> events.size() == 5);
        assertEquals("loaded (ui)", events.get(4));
    }

    @Test
    public void serverConfigurationTurnsDiagnosticsOff() throws Exception {
        // The quiet-unit waterfall has a single traditional Vungle line item, so the load fills
        // without a header bidder.
        Path data = Files.createTempFile("quiet", ".properties");
        Files.writeString(data, String.join("\n",
                "game.quiet.adapters=VUNGLE",
                "game.quiet.diagnosticsEnabled=false",
                "game.quiet.adapter.VUNGLE.usage=TRADITIONAL",
                "game.quiet.adapter.VUNGLE.param.appId=vungle-quiet",
                "adunit.quiet-unit.game=quiet",
                "adunit.quiet-unit.lineItems=li",
                "adunit.quiet-unit.lineItem.li.network=VUNGLE",
                "adunit.quiet-unit.lineItem.li.usage=TRADITIONAL",
                "adunit.quiet-unit.lineItem.li.param.appId=vungle-quiet",
                "adunit.quiet-unit.lineItem.li.param.placementId=placement-quiet", ""));
        startAndInitialize(data, "quiet");
        // Sent before the configuration arrived, while diagnostics were still on.
        await("init diagnostic", () -> !server.received("/api/v1/diagnosticevent").isEmpty());

        InterstitialAd ad = new InterstitialAd(activity, "quiet-unit");
        ad.load(loadListener);
        await("load", () -> !events.isEmpty());
        assertEquals(Arrays.asList("loaded (ui)"), events);
        // The line-item event shows tracking still runs with diagnostics off, and it is the point
        // after which the diagnostics count is taken.
        await("line item received event", () -> lineItemEventArrived(LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED));

        List<DiagnosticEvent> sent = diagnostics();
        // Only the init-called event, sent before the configuration arrived, may be present.
        assertEquals("no diagnostics after the server disabled them: " + sent, 1, sent.size());
        assertEquals(EventType.EVENT_TYPE_MEDIATION_INIT_CALLED, sent.get(0).getType());
        assertEquals("quiet", sent.get(0).getTagsMap().get("gameId"));
        assertEquals("install-1", sent.get(0).getInstallationId());
    }

    @Test
    public void adUnitRefusesShowBeforeLoadSecondLoadAndLoadWhileShowing() {
        // Checks AdUnit without server or SDK: show fails on UNLOADED; load moves UNLOADED to
        // LOADING; load is refused in LOADING, LOADED and SHOWING; show moves LOADED to SHOWING
        // and is refused once SHOWING.
        AdUnit unit = new AdUnit("unit");
        assertFalse(unit.show());
        assertEquals(AdState.UNLOADED, unit.state.get());
        assertTrue(unit.load());
        assertFalse(unit.load());
        assertEquals(AdState.LOADING, unit.state.get());
        unit.setState(AdState.LOADED);
        assertFalse(unit.load());
        assertTrue(unit.show());
        assertFalse(unit.load());
        assertFalse(unit.show());
        assertEquals(AdState.SHOWING, unit.state.get());
    }
}
