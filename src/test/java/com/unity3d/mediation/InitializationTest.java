/*
 * Drives Mediation.initialize and an interstitial load against a MediationServer that runs on a
 * free port and is loaded from services.properties, then checks listener callbacks, the
 * initializer's state and the protobuf bodies the server recorded. Each test starts from resetSdk,
 * which clears Mediation's static collaborators and the network SDKs, so no initializer or
 * executor carries over between tests. setUp must point the instantiation and tracking URLs at the
 * server through system properties before any initialize call. Listeners append strings to a
 * shared events list. await pumps the main looper until a condition holds, so callbacks posted to
 * the main thread actually run.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.adcolony.sdk.AdColony;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.ConfigurationRequest;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.vungle.sdk.VungleSdk;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import identifierservice.AdvertisingIdService;
import mediation.init.AdNetworkAdapter;
import mediation.init.AdapterContext;
import mediation.init.info.AdapterInfo;
import mediationservice.MediationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** SDK initialization and the waterfall request, through Mediation against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InitializationTest {
    /**
     * The path is relative to the working directory; setUp and the retry test both load a server
     * from it, so the retry server answers with the same configuration.
     */
    static final Path DATA = Paths.get("stubs/mediationservice/services.properties");

    /**
     * A CopyOnWriteArrayList lets SDK threads append callbacks while the test thread reads and
     * compares the list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    Application app;
    MediationServer server;

    /** A fresh SDK graph and network SDKs, with the identifier stand-in registered. */
    static void resetSdk() {
        // Every static is nulled so that the next Mediation.initialize builds a new graph; a
        // leftover initializer would already be INITIALIZED and answer without sending a request.
        Mediation.advertisingIdProvider = null;
        Mediation.diagnostics = null;
        Mediation.tracker = null;
        Mediation.instantiationApi = null;
        Mediation.registry = null;
        Mediation.initializer = null;
        Mediation.waterfallRunner = null;
        Mediation.executor = null;
        // Clears the network SDKs' static state, such as the bid token and the initialized flag,
        // which later assertions on getBidToken and isInitialized depend on.
        AdColony.reset();
        VungleSdk.reset();
        // Robolectric answers bindService for this exact action and package with the given
        // component and binder, so the SDK's advertising-id lookup reads "test-ifa"; the waterfall
        // test asserts that value.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService("test-ifa"));
    }

    @Before
    public void setUp() throws Exception {
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port, which is then read back for both URLs.
        server = MediationServer.start(0, DATA);
        // The instantiation URL carries the /v1 prefix that recorded paths such as /v1/initialize
        // include, while the tracking URL is the bare origin.
        urls(server.port());
        System.setProperty("mediation.tracking.url", "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        // The executor is null when a test never initialized; shutdownNow interrupts work still
        // running so it cannot reach the next test's server.
        if (Mediation.executor != null) {
            Mediation.executor.shutdownNow();
        }
        server.stop();
    }

    /**
     * Sets only the instantiation URL; the retry test calls this with a closed port to make
     * initialization fail.
     */
    static void urls(int instantiationPort) {
        System.setProperty("mediation.instantiation.url", "http://127.0.0.1:" + instantiationPort + "/v1");
    }

    IInitializationListener listener(String name) {
        return new IInitializationListener() {
            @Override
            public void onInitializationComplete() {
                // Each event reads name:outcome:onMain, so assertions check both which listener
                // fired and that it ran on the main looper.
                events.add(name + ":complete:" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onInitializationFailed(SdkInitializationError error, String message) {
                events.add(name + ":" + error + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
    }

    void initialize(String name) {
        // Always uses game demo-game and installation inst-1, which the assertions on server
        // requests compare against.
        Mediation.initialize(app, new InitializationConfiguration("demo-game", listener(name), Map.of("installation_id", "inst-1")));
    }

    /**
     * Polls for up to 10 seconds; tasks posted to the main looper run only when the test thread
     * idles it here. The final assert fails the test on timeout.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void initializeSetsUpServerAdaptersRegistersHeaderBiddersAndTellsListeners() throws Exception {
        initialize("config");
        // initialize returns before the server answers, so the state is still INITIALIZING, and a
        // listener added now must still be told on completion.
        assertEquals(InitializationState.INITIALIZING, Mediation.initializer.getState());
        Mediation.initializer.addInitializationListener(listener("added"));
        // A second initialize while the first runs is told too, and changes no game or installation.
        Mediation.initialize(app, new InitializationConfiguration("other-game", listener("second"), Map.of("installation_id", "inst-2")));

        await(() -> events.contains("config:complete:true"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("added:complete")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("second:complete")));
        assertEquals("demo-game", Mediation.initializer.getGameId());
        assertEquals("inst-1", Mediation.initializer.getInstallationId());
        assertEquals(InitializationState.INITIALIZED, Mediation.initializer.getState());
        // A bid token exists only if the AdColony adapter started its SDK; the Vungle check shows
        // traditional networks are started too, although they are not registered.
        assertNotNull(AdColony.getBidToken());
        assertTrue(VungleSdk.isInitialized());
        // Only the HEADER_BIDDER network (ADCOLONY) is registered; VUNGLE is TRADITIONAL.
        assertEquals(Set.of("ADCOLONY"), Mediation.registry.adapters.keySet());
        // The server keeps raw bodies per path; index 0 is the only initialize request, parsed as
        // the protobuf the SDK sent.
        Sdk.InitializationRequest request = Sdk.InitializationRequest.parseFrom(server.received("/v1/initialize").get(0));
        assertEquals("demo-game", request.getAppId());
        assertEquals("inst-1", request.getInstallationId());
    }

    @Test
    public void initializeWhenInitializedTellsListenerOnMainWithoutNewRequest() throws Exception {
        initialize("first");
        await(() -> events.contains("first:complete:true"));

        // The repeated initialize must not call its listener synchronously: right after the call
        // only the first event is present, and "again" arrives only after the looper is idled. A
        // single recorded request shows no new one was sent.
        initialize("again");
        assertEquals(List.of("first:complete:true"), events);
        await(() -> events.contains("again:complete:true"));
        assertEquals(1, server.received("/v1/initialize").size());
    }

    @Test
    public void unreachableServerGivesNetworkErrorAndLaterInitializeRetries() throws Exception {
        int port;
        // Binding and then closing a loopback socket yields a port with nothing listening, so
        // initialization fails with NETWORK_ERROR.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        urls(port);
        initialize("first");
        await(() -> !events.isEmpty());
        assertEquals(List.of("first:NETWORK_ERROR:true"), events);
        // A failed initialize returns to UNINITIALIZED rather than staying failed, which lets the
        // next initialize try again.
        assertEquals(InitializationState.UNINITIALIZED, Mediation.initializer.getState());

        // A new server on the same port is reached through the URL set earlier, without resetting
        // the SDK.
        MediationServer late = MediationServer.start(port, DATA);
        try {
            initialize("retry");
            await(() -> events.contains("retry:complete:true"));
            assertEquals(InitializationState.INITIALIZED, Mediation.initializer.getState());
            assertEquals(1, late.received("/v1/initialize").size());
        } finally {
            late.stop();
        }
    }

    @Test
    public void waterfallRequestCarriesBidderTokenDeviceConsentAndIfa() throws Exception {
        // Consent and Wi-Fi connectivity are set before initialize so they are present when the
        // waterfall request is built; DENIED is expected in the request as REFUSED.
        DataPrivacy.setConsent(app, DataPrivacyLaw.GDPR, ConsentStatus.GIVEN);
        DataPrivacy.setConsent(app, DataPrivacyLaw.CCPA, ConsentStatus.DENIED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        initialize("config");
        await(() -> events.contains("config:complete:true"));

        // The activity is built without setup(), which is enough to serve as the ad's context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new InterstitialAd(activity, "demo-interstitial").load(new IInterstitialAdLoadListener() {
            @Override
            public void onInterstitialLoaded(InterstitialAd ad) {
                events.add("loaded");
            }

            @Override
            public void onInterstitialFailedLoad(InterstitialAd ad, LoadError error, String message) {
                events.add("failed");
            }
        });
        // Either outcome ends the wait; the test inspects only the request the load sent, not
        // whether it filled.
        await(() -> events.contains("loaded") || events.contains("failed"));

        ConfigurationRequest request = ConfigurationRequest.parseFrom(server.received("/v1/waterfall").get(0));
        assertEquals("demo-game", request.getAppId());
        assertEquals("demo-interstitial", request.getAdUnitId());
        assertEquals("inst-1", request.getInstallationId());
        assertEquals(app.getPackageName(), request.getBundleId());
        // Header bidder registered at initialization: its token and versions.
        assertEquals(1, request.getAdapterConfigsCount());
        ConfigurationRequest.AdapterConfiguration adapter = request.getAdapterConfigs(0);
        AdapterInfo info = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(AdNetwork.ADCOLONY);
        assertEquals(Enums.AdNetworkName.ADCOLONY, adapter.getAdnetworkName());
        assertEquals(AdColony.getBidToken(), adapter.getToken());
        assertEquals(info.adapterVersion, adapter.getAdNetworkAdapterVersion());
        assertEquals(info.sdkVersion, adapter.getAdNetworkSdkVersion());
        // The extras are the adapter parameters the server sent for AdColony at initialization.
        assertEquals(Map.of("appId", "app-demo", "zoneId", "zone-demo"), adapter.getExtraMap());
        // Privacy: consent recorded through DataPrivacy, id read through the identifier service's binder.
        ConfigurationRequest.PrivacyInformation privacy = request.getPrivacyInformation();
        assertEquals(Enums.PermissionStatus.PERMISSION_STATUS_GIVEN, privacy.getLawConsent().getGdpr());
        assertEquals(Enums.PermissionStatus.PERMISSION_STATUS_REFUSED, privacy.getLawConsent().getCcpa());
        assertEquals("test-ifa", privacy.getIfa());
        // Device.
        ConfigurationRequest.DeviceInformation device = request.getDeviceInformation();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        assertEquals(Build.MANUFACTURER, device.getMake());
        assertEquals(Build.MODEL, device.getModel());
        // The API level is compared as a string and holds only for the SDK level the test runs
        // under.
        assertEquals("35", device.getApiLevel());
        assertEquals(metrics.widthPixels, device.getDisplayWidthPx());
        assertEquals(metrics.heightPixels, device.getDisplayHeightPx());
        // en-US is Robolectric's default locale.
        assertEquals("en-US", device.getLanguage());
        assertEquals(Enums.NetworkType.NETWORK_TYPE_WIFI, device.getNetworkType());
        assertEquals(Enums.DeviceType.DEVICE_TYPE_PHONE, device.getDeviceType());

        // The same consent reaches an adapter's configuration at initialization.
        MediationAdapterConfiguration[] seen = new MediationAdapterConfiguration[1];
        // Wraps an inline adapter whose initialize only captures the configuration it receives, so
        // the test can see what AdNetworkAdapter passes on for VUNGLE.
        new AdNetworkAdapter(new AdapterContext(app), new IMediationInitializationAdapter() {
            @Override
            public void initialize(Context context, IMediationInitializationListener l, MediationAdapterConfiguration c) {
                seen[0] = c;
            }

            @Override
            public String getHeaderBiddingToken(Context context) {
                return null;
            }
        }, AdNetwork.VUNGLE).initialize(null, Map.of("appId", "a"));
        // Consent comes from the DataPrivacy values set at the top of this test, not from the
        // initialize arguments.
        assertEquals(Map.of(DataPrivacyLaw.GDPR, ConsentStatus.GIVEN, DataPrivacyLaw.CCPA, ConsentStatus.DENIED), seen[0].privacy);
        assertEquals("a", seen[0].getAdapterParameter("appId"));
    }
}
