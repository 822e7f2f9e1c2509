// Stand-in for the mediation services (instantiation service and tracking endpoints), written for
// this project so that the SDK, its example and its tests can run against this machine.
// It only answers with what its data file (see services.properties) says.
package mediationservice;

import app.tracking.proto.events.messages.AdUnitEvent;
import app.tracking.proto.events.messages.InitializationEvent;
import app.tracking.proto.events.messages.LineItemEvent;
import app.tracking.proto.events.messages.WaterfallEvent;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.AdNetworkName;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.UsageType;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import mediation.init.tracking.diagnostics.proto.DiagnosticEvents.DiagnosticEvent;

public final class MediationServer {
    record Adapter(AdNetworkName network, UsageType usage, Map<String, String> params) {}

    record Game(boolean diagnostics, long delayMs, List<Adapter> adapters) {}

    record LineItem(String id, AdNetworkName network, UsageType usage, Map<String, String> params) {}

    record AdUnit(String game, List<LineItem> lineItems) {}

    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, AdUnit> adUnits = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> received = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private MediationServer(int port, Path dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) serving the given data file. */
    public static MediationServer start(int port, Path dataFile) throws IOException {
        MediationServer s = new MediationServer(port, dataFile);
        s.server.start();
        System.out.println("MediationServer listening on http://127.0.0.1:" + s.port()
                + " (instantiation base /v1, data " + dataFile + ")");
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The request bodies received on the given path, in arrival order. */
    public List<byte[]> received(String path) {
        List<byte[]> list = received.getOrDefault(path, Collections.emptyList());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: mediationservice.MediationServer PORT [DATA_FILE]");
            System.exit(2);
        }
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/mediationservice/services.properties");
        start(Integer.parseInt(args[0]), data);
        new CountDownLatch(1).await();
    }

    private void load(Path dataFile) throws IOException {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(dataFile)) {
            p.load(in);
        }
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            if (key.startsWith("game.") && key.endsWith(".adapters")) {
                String id = key.substring(5, key.length() - 9);
                String base = "game." + id + ".";
                List<Adapter> adapters = new ArrayList<>();
                for (String net : names(p.getProperty(key))) {
                    String adapterPrefix = base + "adapter." + net + ".";
                    adapters.add(new Adapter(AdNetworkName.valueOf(net), usage(p, adapterPrefix + "usage"),
                            params(p, adapterPrefix + "param.")));
                }
                games.put(id, new Game(Boolean.parseBoolean(p.getProperty(base + "diagnosticsEnabled", "false")),
                        Long.parseLong(p.getProperty(base + "initializationDelayMs", "0").trim()), adapters));
            } else if (key.startsWith("adunit.") && key.endsWith(".game")) {
                String id = key.substring(7, key.length() - 5);
                String base = "adunit." + id + ".";
                List<LineItem> items = new ArrayList<>();
                for (String li : names(p.getProperty(base + "lineItems", ""))) {
                    String itemPrefix = base + "lineItem." + li + ".";
                    String net = p.getProperty(itemPrefix + "network");
                    if (net == null) {
                        throw new IllegalArgumentException("missing " + itemPrefix + "network in " + dataFile);
                    }
                    items.add(new LineItem(li, AdNetworkName.valueOf(net.trim()), usage(p, itemPrefix + "usage"),
                            params(p, itemPrefix + "param.")));
                }
                adUnits.put(id, new AdUnit(p.getProperty(key).trim(), items));
            }
        }
    }

    private static List<String> names(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) {
            if (!s.isBlank()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static UsageType usage(Properties p, String key) {
        String v = p.getProperty(key);
        if (v == null) {
            throw new IllegalArgumentException("missing " + key);
        }
        return UsageType.valueOf(v.trim());
    }

    private static Map<String, String> params(Properties p, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                out.put(key.substring(prefix.length()), p.getProperty(key));
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, null);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            List<byte[]> list = received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()));
            list.add(body);
            try {
                switch (path) {
                    case "/v1/initialize" -> initialize(ex, Sdk.InitializationRequest.parseFrom(body));
                    case "/v1/waterfall" -> waterfall(ex, Sdk.ConfigurationRequest.parseFrom(body));
                    case "/api/v1/initializationevent" -> event(ex, InitializationEvent.parseFrom(body));
                    case "/api/v1/adunitevent" -> event(ex, AdUnitEvent.parseFrom(body));
                    case "/api/v1/lineitemevent" -> event(ex, LineItemEvent.parseFrom(body));
                    case "/api/v1/waterfallevent" -> event(ex, WaterfallEvent.parseFrom(body));
                    case "/api/v1/diagnosticevent" -> event(ex, DiagnosticEvent.parseFrom(body));
                    default -> {
                        System.out.println("POST " + path + " -> 404 (unknown path)");
                        reply(ex, 404, null);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                System.out.println("POST " + path + " -> 400 (" + e.getMessage() + ")");
                reply(ex, 400, null);
            }
        }
    }

    private void initialize(HttpExchange ex, Sdk.InitializationRequest req) throws IOException {
        Game game = games.get(req.getAppId());
        String line = "initialize app_id=" + req.getAppId() + " session_id=" + req.getSessionId()
                + " sdk_version=" + req.getSdkVersion();
        if (game == null) {
            System.out.println(line + " -> 404 (unknown game)");
            reply(ex, 404, null);
            return;
        }
        Sdk.InitializationResponse.Builder res = Sdk.InitializationResponse.newBuilder().setSdkConfiguration(
                Sdk.InitializationResponse.SdkConfiguration.newBuilder()
                        .setDiagnosticsEnabled(game.diagnostics())
                        .setInitializationDelayInMilliseconds(game.delayMs()));
        for (Adapter a : game.adapters()) {
            res.addAdapterClass(Sdk.InitializationResponse.AdapterClass.newBuilder()
                    .setAdnetworkName(a.network()).setUsageType(a.usage()).putAllInitParameters(a.params()));
        }
        System.out.println(line + " -> 200 diagnostics=" + game.diagnostics() + " adapters="
                + game.adapters().stream().map(a -> a.network() + "/" + a.usage()).toList());
        reply(ex, 200, res.build().toByteArray());
    }

    private void waterfall(HttpExchange ex, Sdk.ConfigurationRequest req) throws IOException {
        AdUnit unit = adUnits.get(req.getAdUnitId());
        List<AdNetworkName> tokens = req.getAdapterConfigsList().stream()
                .filter(c -> !c.getToken().isEmpty()).map(c -> c.getAdnetworkName()).toList();
        String line = "waterfall app_id=" + req.getAppId() + " ad_unit_id=" + req.getAdUnitId()
                + " tokens=" + tokens;
        if (!games.containsKey(req.getAppId()) || unit == null || !unit.game().equals(req.getAppId())) {
            System.out.println(line + " -> 404 (unknown game or ad unit)");
            reply(ex, 404, null);
            return;
        }
        Sdk.ConfigurationResponse.Builder res = Sdk.ConfigurationResponse.newBuilder()
                .setWaterfallId(UUID.randomUUID().toString()).setAuctionId(UUID.randomUUID().toString());
        for (LineItem li : unit.lineItems()) {
            boolean bidder = li.usage() == UsageType.HEADER_BIDDER;
            if (bidder && !tokens.contains(li.network())) {
                continue;
            }
            Sdk.ConfigurationResponse.LineItem.Builder b = Sdk.ConfigurationResponse.LineItem.newBuilder()
                    .setAdnetworkName(li.network()).setUsageType(li.usage())
                    .putAllParameters(li.params()).setLineItemId(li.id());
            res.addLineItems(bidder ? b.setBidId(UUID.randomUUID().toString()) : b);
        }
        System.out.println(line + " -> 200 waterfall_id=" + res.getWaterfallId() + " auction_id="
                + res.getAuctionId() + " line_items="
                + res.getLineItemsList().stream().map(l -> l.getLineItemId()).toList());
        reply(ex, 200, res.build().toByteArray());
    }

    private void event(HttpExchange ex, Object msg) throws IOException {
        String line;
        if (msg instanceof InitializationEvent e) {
            line = " action=" + e.getAction() + " app_id=" + e.getAppId() + " session_id=" + e.getSessionId()
                    + " event_id=" + e.getEventId();
        } else if (msg instanceof AdUnitEvent e) {
            line = " action=" + e.getAction() + " app_id=" + e.getAppId() + " ad_unit_id=" + e.getAdUnitId()
                    + " request_id=" + e.getRequestId() + " event_id=" + e.getEventId();
        } else if (msg instanceof LineItemEvent e) {
            line = " action=" + e.getAction() + " app_id=" + e.getAppId() + " ad_unit_id=" + e.getAdUnitId()
                    + " auction_id=" + e.getAuctionId() + " line_item_id=" + e.getLineItemId()
                    + " ad_network_id=" + e.getAdNetworkId() + " usage_type=" + e.getUsageType();
        } else if (msg instanceof WaterfallEvent e) {
            line = " action=" + e.getAction() + " ad_unit_id=" + e.getAdUnitId() + " auction_id=" + e.getAuctionId()
                    + " line_item_id=" + e.getLineItemId() + " request_id=" + e.getRequestId();
        } else {
            DiagnosticEvent e = (DiagnosticEvent) msg;
            line = " type=" + e.getType() + " session_id=" + e.getSessionId()
                    + " installation_id=" + e.getInstallationId() + " tags=" + new TreeMap<>(e.getTagsMap());
        }
        System.out.println(msg.getClass().getSimpleName() + line);
        reply(ex, 200, null);
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
