/*
 * Robolectric tests of EventTracker and RetryExecutor. Events are sent to a local MediationServer
 * stub or to a failing JDK HttpServer, and the received bodies are decoded as protobuf. Every
 * EventReporter call is recorded as [methodName, args...]. The await helper polls a condition for
 * up to 10 seconds because sending happens in the background. The last test drives RetryExecutor
 * alone with a request that always fails.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.mediation.events.MediationActionsProto.AdUnitAction;
import ads.mediation.events.MediationActionsProto.LineItemAction;
import ads.mediation.events.UsageNetworkProto.UsageType;
import app.device.DeviceInfoCollector;
import app.network.Session;
import app.tracking.proto.events.messages.AdUnitEvent;
import app.tracking.proto.events.messages.LineItemEvent;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import mediation.init.tracking.Auction;
import mediationservice.MediationServer;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private final List<List<Object>> reports = new CopyOnWriteArrayList<>();
    /**
     * Null args become an empty list so each record starts with the method name; the list is
     * copy-on-write because sends report from other threads.
     */
    private final EventReporter reporter = (EventReporter) Proxy.newProxyInstance(EventReporter.class.getClassLoader(),
            new Class<?>[]{EventReporter.class}, (p, m, a) -> {
                List<Object> call = new ArrayList<>(Arrays.asList(a == null ? new Object[0] : a));
                call.add(0, m.getName());
                reports.add(call);
                return null;
            });
    private final Session session = new Session();

    /**
     * Polls every 10 ms until the condition holds or 10 seconds pass, then checks it once more. A
     * late success still passes, and a timeout fails with the label.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Every tracker shares this test's session, so events can be checked against
     * session.sessionId.
     */
    private EventTracker tracker(String baseUrl, RetryExecutor retries) {
        return new EventTracker(baseUrl, session, new HttpTransport(), reporter,
                new DeviceInfoCollector(RuntimeEnvironment.getApplication()), retries);
    }

    @Test
    public void eventsReachTheServerAsProtobuf() throws Exception {
        MediationServer server = MediationServer.start(0, Paths.get("stubs/mediationservice/services.properties"));
        try {
            // The first RetryExecutor argument is the retry count, so with 1 a failing event would
            // be sent twice; here the stub accepts the event at once.
            EventTracker tracker = tracker("http://127.0.0.1:" + server.port(), new RetryExecutor(1, 10, true, false));
            // Arguments are game, network, auction, auction id, ad unit, request id and usage
            // type; the final null is not inspected.
            tracker.lineItemShown("game-1", AdNetwork.ADCOLONY, new Auction("li-1", "ADCOLONY", "zone-1", "bid-1"),
                    "auction-1", "unit-1", "request-1", Enums.UsageType.HEADER_BIDDER, null);
            tracker.adUnitLoadCalled("game-1", "unit-1", "request-2", "info");
            // Waits until each endpoint has exactly one body, since line item events and ad unit
            // events go to separate paths.
            await("events", () -> server.received("/api/v1/lineitemevent").size() == 1
                    && server.received("/api/v1/adunitevent").size() == 1);

            LineItemEvent shown = LineItemEvent.parseFrom(server.received("/api/v1/lineitemevent").get(0));
            assertEquals(LineItemAction.LINE_ITEM_ACTION_AD_SHOWN, shown.getAction());
            // Auction fields map onto the event: lineItemId to line item id, adSourceId to ad
            // network id and instanceId to instance id. The session id comes from the tracker's
            // session.
            assertEquals(Arrays.asList("game-1", "unit-1", "auction-1", "li-1", "ADCOLONY", "zone-1", "request-1", session.sessionId),
                    Arrays.asList(shown.getAppId(), shown.getAdUnitId(), shown.getAuctionId(), shown.getLineItemId(),
                            shown.getAdNetworkId(), shown.getInstanceId(), shown.getRequestId(), shown.getSessionId()));
            // Enums.UsageType.HEADER_BIDDER becomes USAGE_TYPE_HEADER_BIDDER in the event proto.
            assertEquals(UsageType.USAGE_TYPE_HEADER_BIDDER, shown.getUsageType());

            AdUnitEvent load = AdUnitEvent.parseFrom(server.received("/api/v1/adunitevent").get(0));
            assertEquals(AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED, load.getAction());
            // The last adUnitLoadCalled argument lands in additionalInfo.
            assertEquals(Arrays.asList("game-1", "unit-1", "request-2", "info"),
                    Arrays.asList(load.getAppId(), load.getAdUnitId(), load.getRequestId(), load.getAdditionalInfo()));
            // A successful send reports nothing.
            assertTrue("no failure reported: " + reports, reports.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failingEndpointIsRetriedAndEachFailureReported() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts every request, reads its body and answers 500 with no response body (length -1).
        failing.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            String base = "http://127.0.0.1:" + failing.getAddress().getPort();
            // Two retries give three sends in all, and this tracker reports every failed send. So
            // three reports are awaited, and the hit count must match.
            tracker(base, new RetryExecutor(2, 10, true, false)).lineItemShown("game-1", AdNetwork.VUNGLE,
                    new Auction("li-1", "VUNGLE", "p", "b"), "auction-1", "unit-1", "request-1", Enums.UsageType.TRADITIONAL, null);
            await("3 reported failures", () -> reports.size() == 3);
            assertEquals(3, hits.get());
            for (List<Object> r : reports) {
                assertEquals("reportFailedRequest", r.get(0));
                // Report arguments 0 to 3 are auction id, ad unit, line item id and full endpoint
                // URL, and argument 5 is the status code; argument 4 is not checked.
                assertEquals(Arrays.asList("auction-1", "unit-1", "li-1", base + "/api/v1/lineitemevent"), r.subList(1, 5));
                assertEquals(500, r.get(6));
            }
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void retryExecutorSendsMaxRetriesPlusOneAndReportsOnceAtTheEnd() throws Exception {
        AtomicInteger sends = new AtomicInteger();
        List<String> failures = new CopyOnWriteArrayList<>();
        // The request lambda returns kotlin.Unit because execute takes a Kotlin function. Every
        // send fails at once with IOException("down").
        new RetryExecutor(2, 10, false, false).execute(callback -> {
            sends.incrementAndGet();
            callback.onFailure(new IOException("down"));
            return kotlin.Unit.INSTANCE;
        }, "tag", new HttpTransportProvider.ResponseCallback() {
            // Records the send count at the moment of the final failure, so a single entry proves
            // the callback ran once, after all three sends.
            public void onFailure(Exception e) { failures.add(sends.get() + " " + e.getClass().getSimpleName() + ": " + e.getMessage()); }
            public void onResponse(Response response) { failures.add("response"); }
        });
        await("closing failure", () -> !failures.isEmpty());
        // The closing failure is an IOException whose message names the attempt count and the tag;
        // the "down" message does not appear in it.
        assertEquals(Arrays.asList("3 IOException: Request failed after 3 attempts: tag"), failures);
        assertEquals(3, sends.get());
    }
}
