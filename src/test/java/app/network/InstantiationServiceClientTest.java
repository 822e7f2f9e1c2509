/*
 * Robolectric tests of InstantiationServiceClient against a local MediationServer stub or a JDK
 * HttpServer. They check which failures the client reports and throws, and how RetryBackoff tracks
 * them. Every EventReporter or LifecycleEventReporter call is recorded as a name[args] string in
 * one shared list, so each test asserts the exact report sequence. Further tests cover adapter
 * registration and missing bidder tokens, the network and consent enum mappings, and a full
 * initialization through SdkInitializerImpl on the fake API returned by AdNetworkUtils.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import ads.identifier.AdvertisingIdProvider;
import app.device.DeviceInfoCollector;
import app.tracking.EventReporter;
import app.tracking.HttpTransport;

import com.adcolony.sdk.AdColony;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.IInitializationListener;
import com.unity3d.mediation.InitializationConfiguration;
import com.unity3d.mediation.InitializationState;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mediation.init.AdNetworkAdapter;
import mediation.init.AdapterContext;
import mediation.init.AdapterRegistryImpl;
import mediation.init.MainHandler;
import mediation.init.RetryBackoff;
import mediation.init.SdkInitializerImpl;
import mediation.init.tracking.LifecycleEventReporter;
import mediationservice.MediationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The instantiation service client's error paths, backoff and mappings, and the fake API. */
@RunWith(RobolectricTestRunner.class)
public class InstantiationServiceClientTest {
    /**
     * Shared by every recorder proxy, so calls from both reporter types land in one ordered list;
     * copy-on-write so calls from other threads can be added while the test reads.
     */
    final List<String> reports = new CopyOnWriteArrayList<>();
    final EventReporter reporter = recorder(EventReporter.class);
    final Application app = RuntimeEnvironment.getApplication();

    /** Records every call as name[args]. */
    <T> T recorder(Class<T> type) {
        // The proxy returns null for every method, so it only fits interfaces whose methods return
        // void or objects; a primitive return would throw.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    reports.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
    }

    /**
     * Builds a client on a real transport, a fresh session and the recording reporter, with the
     * backoff passed in so tests can share one backoff between clients.
     */
    InstantiationServiceClient client(String baseUrl, RetryBackoff backoff) {
        return new InstantiationServiceClient(baseUrl, new HttpTransport(), new Session(), reporter,
                new AdvertisingIdProvider(), new DeviceInfoCollector(app), backoff);
    }

    @Test
    public void notFoundThrowsAndBacksOffOnlyThatAdUnit() throws Exception {
        // Port 0 lets the stub pick a free port, and the properties file decides which ad units it
        // knows.
        MediationServer server = MediationServer.start(0, Paths.get("stubs/mediationservice/services.properties"));
        try {
            String base = "http://127.0.0.1:" + server.port() + "/v1";
            RetryBackoff backoff = new RetryBackoff();
            InstantiationServiceClient client = client(base, backoff);

            // An unknown ad unit answers 404. The call throws IOException, and exactly one HTTP
            // failure is reported with game, ad unit, endpoint URL and status.
            assertThrows(IOException.class, () -> client.fetchConfiguration("demo-game", "no-such-unit", null, null, Map.of(), null));
            assertEquals(List.of("reportHttpFailure[demo-game, no-such-unit, " + base + "/waterfall, 404]"), reports);
            // Backoff keys are the base URL, game id and ad unit id joined with no separator, so a
            // failure for one ad unit leaves every other key at 0.
            assertTrue(backoff.getRemainingBackoff(base + "demo-game" + "no-such-unit") > 0);
            assertEquals(0, backoff.getRemainingBackoff(base + "demo-game" + "demo-interstitial"));
            // The other ad unit is fetched at once.
            long start = System.currentTimeMillis();
            assertTrue(client.fetchConfiguration("demo-game", "demo-interstitial", null, null, Map.of(), null).getLineItemsCount() > 0);
            assertTrue(System.currentTimeMillis() - start < 1500);
        } finally {
            server.stop();
        }
    }

    @Test
    public void retryBackoffDoublesPerFailureCapsAt30sAndClears() {
        // Worked numbers: the first failure allows up to 2000 ms and the second up to 4000 ms.
        // After 12 failures the doubling would far exceed 30 000 ms, so it stops at the cap. Each
        // lower bound leaves 500 ms (1000 ms at the cap) for time passing between record and read.
        RetryBackoff backoff = new RetryBackoff();
        backoff.recordFailure("k");
        long one = backoff.getRemainingBackoff("k");
        assertTrue(one > 1500 && one <= 2000);
        backoff.recordFailure("k");
        long two = backoff.getRemainingBackoff("k");
        assertTrue(two > 3500 && two <= 4000);
        for (int i = 0; i < 10; i++) {
            backoff.recordFailure("k");
        }
        long capped = backoff.getRemainingBackoff("k");
        assertTrue(capped > 29_000 && capped <= 30_000);
        // An unknown key reports 0, and clearFailure returns a key to 0 at once.
        assertEquals(0, backoff.getRemainingBackoff("other"));
        backoff.clearFailure("k");
        assertEquals(0, backoff.getRemainingBackoff("k"));
    }

    @Test
    public void serverErrorAndUnparseableBodyAreReportedAndThrown() throws Exception {
        // One handler serves every path. Paths under /bad answer 500 with a text body, and
        // anything else answers 200 with a body that is not a valid protobuf.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            boolean bad = exchange.getRequestURI().getPath().startsWith("/bad");
            byte[] body = (bad ? "boom" : "not a protobuf").getBytes(StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(bad ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            String root = "http://127.0.0.1:" + http.getAddress().getPort();
            RetryBackoff backoff = new RetryBackoff();
            InstantiationServiceClient bad = client(root + "/bad", backoff);
            assertThrows(IOException.class, () -> bad.fetchConfiguration("g", "u", null, null, Map.of(), null));
            // Initialize failures go through the same reportHttpFailure as fetches, with the
            // /initialize URL.
            assertThrows(IOException.class, () -> bad.initialize("g", null));
            assertEquals(List.of("reportHttpFailure[g, u, " + root + "/bad/waterfall, 500]",
                    "reportHttpFailure[g, 00000000-0000-0000-0000-000000000000, " + root + "/bad/initialize, 500]"), reports);
            // Only a 404 grows the backoff.
            assertEquals(0, backoff.getRemainingBackoff(root + "/bad" + "g" + "u"));

            reports.clear();
            // Same backoff, different base URL. A 200 whose body fails to parse still throws
            // IOException, but it is reported through reportError with two ids, not as an HTTP
            // failure.
            InstantiationServiceClient junk = client(root + "/junk", backoff);
            assertThrows(IOException.class, () -> junk.fetchConfiguration("g", "u", null, null, Map.of(), null));
            assertThrows(IOException.class, () -> junk.initialize("g", null));
            assertEquals(List.of("reportError[g, u]", "reportError[g, 00000000-0000-0000-0000-000000000000]"), reports);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void registeredBidderWithoutTokenIsReportedAndStillSent() throws Exception {
        AdColony.reset();
        // Registrations with an empty or null key are dropped, so getAdapterInfos stays empty
        // until the ADCOLONY key is added.
        AdapterRegistryImpl registry = new AdapterRegistryImpl();
        AdNetworkAdapter adColony = new AdNetworkAdapter(new AdapterContext(app),
                MediationAdaptersManager.INSTANCE.getInitializationAdapterForAdNetwork(AdNetwork.ADCOLONY), AdNetwork.ADCOLONY);
        registry.registerAdapter("", adColony);
        registry.registerAdapter(null, adColony);
        assertTrue(registry.getAdapterInfos().isEmpty());
        registry.registerAdapter("ADCOLONY", adColony);

        MediationServer server = MediationServer.start(0, Paths.get("stubs/mediationservice/services.properties"));
        try {
            client("http://127.0.0.1:" + server.port() + "/v1", new RetryBackoff())
                    .fetchConfiguration("demo-game", "demo-interstitial", null, registry.getAdapterInfos(), Map.of(), null);
            // The stub keeps raw request bodies per path, and the first waterfall request is
            // decoded to see what the client sent.
            Sdk.ConfigurationRequest request = Sdk.ConfigurationRequest.parseFrom(server.received("/v1/waterfall").get(0));
            assertEquals(1, request.getAdapterConfigsCount());
            assertEquals(Enums.AdNetworkName.ADCOLONY, request.getAdapterConfigs(0).getAdnetworkName());
            // The freshly reset AdColony adapter yields no token, yet its config is still sent
            // with an empty token, and the gap is reported once as reportMissingToken.
            assertEquals("", request.getAdapterConfigs(0).getToken());
            assertEquals(List.of("reportMissingToken[demo-game, demo-interstitial, ADCOLONY]"), reports);
        } finally {
            server.stop();
        }
    }

    @Test
    public void networkAndConsentMappings() {
        // Null maps to UNKNOWN, and every other proto network name except UNRECOGNIZED maps to the
        // AdNetwork constant of the same name.
        assertEquals(AdNetwork.UNKNOWN, AdNetworkUtils.toAdNetwork(null));
        for (Enums.AdNetworkName name : Enums.AdNetworkName.values()) {
            if (name != Enums.AdNetworkName.UNRECOGNIZED) {
                assertEquals(name.name(), AdNetworkUtils.toAdNetwork(name).name());
            }
        }
        // toPermissionStatus touches none of the constructor's collaborators, so a client built
        // from nulls suffices.
        InstantiationServiceClient client = new InstantiationServiceClient(null, null, null, null, null, null, null);
        assertEquals(Enums.PermissionStatus.PERMISSION_STATUS_UNKNOWN, client.toPermissionStatus(null));
        // NOT_DETERMINED and null both become UNKNOWN, while GIVEN and DENIED map to GIVEN and
        // REFUSED.
        assertEquals(Enums.PermissionStatus.PERMISSION_STATUS_UNKNOWN, client.toPermissionStatus(ConsentStatus.NOT_DETERMINED));
        assertEquals(Enums.PermissionStatus.PERMISSION_STATUS_GIVEN, client.toPermissionStatus(ConsentStatus.GIVEN));
        assertEquals(Enums.PermissionStatus.PERMISSION_STATUS_REFUSED, client.toPermissionStatus(ConsentStatus.DENIED));
    }

    @Test
    public void fakeApiAnswersWithoutServerAndInitializes() throws Exception {
        // With the fake flag set, the API answers both calls with default protobuf instances and
        // no server at all.
        InstantiationApi fake = AdNetworkUtils.createInstantiationService(new HttpTransport(), new Session(), reporter, true, new AdvertisingIdProvider(), null);
        assertEquals(Sdk.ConfigurationResponse.getDefaultInstance(), fake.fetchConfiguration("g", "u", null, null, Map.of(), null));
        assertEquals(Sdk.InitializationResponse.getDefaultInstance(), fake.initialize("g", null));

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A one-element array lets the anonymous listener set a flag that the test then reads.
        boolean[] complete = new boolean[1];
        SdkInitializerImpl initializer = new SdkInitializerImpl(fake, new AdapterRegistryImpl(), recorder(LifecycleEventReporter.class),
                reporter, new AdapterContext(app), new MainHandler(), executor);
        initializer.initialize(new InitializationConfiguration("g", new IInitializationListener() {
            @Override
            public void onInitializationComplete() {
                complete[0] = true;
            }

            @Override
            public void onInitializationFailed(SdkInitializationError error, String message) {
            }
        }, null));
        // The completion callback is posted to the main thread, so the test keeps idling the main
        // looper. This gives the background executor up to 10 seconds to finish.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!complete[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        executor.shutdownNow();
        assertTrue(complete[0]);
        // Once the callback has fired, the initializer's state must read INITIALIZED.
        assertEquals(InitializationState.INITIALIZED, initializer.getState());
    }
}
