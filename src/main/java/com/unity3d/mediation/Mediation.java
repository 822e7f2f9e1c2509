/*
 * Builds the SDK's shared services once and starts initialization with each configuration passed
 * in. The first initialize creates the session, transport, diagnostics, event tracker,
 * instantiation service, adapter registry and one single-thread executor, then wires them into the
 * initializer and the waterfall runner. Later calls reuse these parts and only pass on their
 * configuration. All parts live in package-private statics, and the class lock serializes calls,
 * so two threads cannot build the parts twice.
 */
package com.unity3d.mediation;

import ads.identifier.AdvertisingIdProvider;
import ads.waterfall.WaterfallRunner;

import android.content.Context;

import app.device.DeviceInfoCollector;
import app.network.AdNetworkUtils;
import app.network.InstantiationApi;
import app.network.Session;
import app.tracking.DiagnosticsReporter;
import app.tracking.EventTracker;
import app.tracking.HttpTransport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mediation.init.AdapterContext;
import mediation.init.AdapterRegistryImpl;
import mediation.init.MainHandler;
import mediation.init.SdkInitializerImpl;

/**
 * The SDK's entry point. The first initialize builds the SDK's parts; every call then starts
 * initialization. The system properties mediation.instantiation.url and mediation.tracking.url
 * point the SDK at its services.
 */
public final class Mediation {
    static AdvertisingIdProvider advertisingIdProvider;
    static DiagnosticsReporter diagnostics;
    static EventTracker tracker;
    static InstantiationApi instantiationApi;
    static AdapterRegistryImpl registry;
    static SdkInitializerImpl initializer;
    static WaterfallRunner waterfallRunner;
    /**
     * One worker thread is shared by the initializer, the waterfall runner and the advertising id
     * fetch, so their tasks run one at a time in submission order.
     */
    static ExecutorService executor;

    private Mediation() {
    }

    public static synchronized void initialize(Context context, InitializationConfiguration configuration) {
        // The application context outlives any activity passed in, which matters because the parts
        // built from it are kept in statics.
        Context appContext = context.getApplicationContext();
        if (initializer == null) {
            Session session = new Session();
            DeviceInfoCollector deviceInfo = new DeviceInfoCollector(appContext);
            HttpTransport transport = new HttpTransport();
            advertisingIdProvider = new AdvertisingIdProvider();
            diagnostics = new DiagnosticsReporter(null, session, transport);
            tracker = new EventTracker(System.getProperty("mediation.tracking.url"), session, transport, diagnostics, deviceInfo);
            // Diagnostics is built before the tracker, which needs it, so it starts with a null
            // base URL and takes the tracker's one afterwards.
            diagnostics.baseUrl = tracker.baseUrl;
            instantiationApi = AdNetworkUtils.createInstantiationService(transport, session, diagnostics, false, advertisingIdProvider, deviceInfo);
            registry = new AdapterRegistryImpl();
            executor = Executors.newSingleThreadExecutor();
            initializer = new SdkInitializerImpl(instantiationApi, registry, tracker, diagnostics, new AdapterContext(appContext), new MainHandler(), executor);
            waterfallRunner = new WaterfallRunner(executor, diagnostics);
            // On the same single thread as initialization, so the id is there before any request.
            executor.submit(() -> advertisingIdProvider.fetch(appContext));
        }
        initializer.initialize(configuration);
    }
}
