/*
 * Drives one SDK initialization run and fans its outcome out to listeners. initialize moves the
 * shared state from UNINITIALIZED to INITIALIZING atomically, stores the ids, and submits
 * performInitialization to the executor. That run fetches the server response, applies its
 * configuration, and creates and starts an adapter for each listed adapter class. It then sleeps
 * any configured delay, sets INITIALIZED and notifies listeners. An IOException or
 * RuntimeException instead returns the state to UNINITIALIZED and fails the waiting listeners, so
 * a later initialize can start a new run.
 */
package mediation.init;

import app.network.AdNetworkUtils;
import app.network.InstantiationApi;
import app.tracking.EventReporter;
import mediation.init.tracking.LifecycleEventReporter;

import com.unity3d.mediation.IInitializationListener;
import com.unity3d.mediation.InitializationConfiguration;
import com.unity3d.mediation.InitializationState;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class SdkInitializerImpl implements SdkInitializer {
    public final InstantiationApi responseFetcher;
    public final AdapterRegistry registry;
    public final LifecycleEventReporter lifecycleReporter;
    public final EventReporter diagnostics;
    /**
     * Dereferenced only to post callbacks for a configuration's own listener, and only when that
     * listener is non-null.
     */
    public final MainHandler mainHandler;
    public final ExecutorService executor;
    /**
     * Null until the caller that wins the state change creates it. That happens before the run is
     * submitted, so performInitialization can rely on it.
     */
    public AdapterInitializer adapterInitializer;
    /**
     * Holds the placeholder text until initialize stores the configured id.
     */
    public String gameId;
    public String installationId;
    /**
     * Listeners waiting for the outcome of the current run. Access happens under this object's
     * monitor when adding, when notifying and on the failure path.
     */
    public final ArrayList<IInitializationListener> initListeners;
    /**
     * Atomic so initialize can claim the run with compareAndSet without taking the lock.
     */
    public final AtomicReference<InitializationState> initState;
    public final AdapterEnvironment adapterEnvironment;

    public SdkInitializerImpl(
            InstantiationApi responseFetcher,
            AdapterRegistry registry, LifecycleEventReporter lifecycleReporter, EventReporter diagnostics, AdapterEnvironment adapterEnvironment, MainHandler mainHandler,
            ExecutorService executor) {
        this.responseFetcher = Objects.requireNonNull(responseFetcher);
        this.registry = Objects.requireNonNull(registry);
        this.lifecycleReporter = Objects.requireNonNull(lifecycleReporter);
        this.diagnostics = Objects.requireNonNull(diagnostics);
        this.adapterEnvironment = adapterEnvironment;
        this.mainHandler = mainHandler;
        this.executor = Objects.requireNonNull(executor);

        initListeners = new ArrayList<>();
        initState = new AtomicReference<>(InitializationState.UNINITIALIZED);
        gameId = "UNINITIALIZED";
    }

    @Override
    public InitializationState getState() {
        return initState.get();
    }

    @Override
    public synchronized void addInitializationListener(IInitializationListener listener) {
        // In UNINITIALIZED or INITIALIZING, listeners wait for notifyInitialized or for the
        // failure path. In INITIALIZED, they run at once on the calling thread.
        switch (initState.get()) {
            case UNINITIALIZED:
            case INITIALIZING:
                initListeners.add(listener);
                break;
            case INITIALIZED:
                listener.onInitializationComplete();
                break;
        }
    }

    @Override
    public void initialize(InitializationConfiguration configuration) {
        Objects.requireNonNull(configuration);
        final IInitializationListener listener = configuration.listener;

        // Only the caller that moves the state from UNINITIALIZED to INITIALIZING sets these fields
        // and starts the background run. A call made while INITIALIZING keeps its listener with
        // the stored ones.
        if (initState.compareAndSet(InitializationState.UNINITIALIZED, InitializationState.INITIALIZING)) {
            this.gameId = configuration.gameId;

            installationId = configuration.options.get("installation_id");
            // The installation id is handed to diagnostics before any event of this run is
            // reported.
            diagnostics.setInstallationId(installationId);
            adapterInitializer = new AdapterInitializer(gameId, diagnostics, registry);
            diagnostics.reportInitStarted(gameId, "00000000-0000-0000-0000-000000000000");
            lifecycleReporter.trackInitStart(gameId, installationId);
            // The fields above are written before submit, so the background task sees them. The
            // first caller's listener is passed to the task directly rather than stored.
            executor.submit(() -> runInitialization(listener));
        } else if (initState.get() == InitializationState.INITIALIZED) {
            Logger.info("Unity Mediation SDK has already initialized.");

            if (listener != null) {
                // Posted through the main handler instead of being called inline.
                mainHandler.handler.post(listener::onInitializationComplete);
            }

            notifyInitialized();
        } else if (listener != null) {
            // Normally reached while INITIALIZING. If a failed run has already reset the state to
            // UNINITIALIZED, the listener is stored and waits for a later run.
            addInitializationListener(listener);
        }
    }

    /**
     * Runs each stored listener on the current thread while holding the lock, then empties the
     * list so no listener is notified twice.
     */
    public final synchronized void notifyInitialized() {
        for (IInitializationListener listener: initListeners) {
            listener.onInitializationComplete();
        }
        initListeners.clear();
    }

    private void runInitialization(IInitializationListener listener) {
        performInitialization(gameId, listener, installationId);
    }

    public final void performInitialization(String gameId, IInitializationListener listener, String installationId) {
        // Stays 0 when the response carries no SDK configuration, so no sleep happens.
        long initDelayMs = 0;
        try {
            Sdk.InitializationResponse response = responseFetcher.initialize(gameId, installationId);

            if (response.hasSdkConfiguration()) {
                Sdk.InitializationResponse.SdkConfiguration sdkConfiguration = response.getSdkConfiguration();
                initDelayMs = sdkConfiguration.getInitializationDelayInMilliseconds();
                diagnostics.setDiagnosticsEnabled(sdkConfiguration.getDiagnosticsEnabled());
            }
            for(Sdk.InitializationResponse.AdapterClass adapterClass: response.getAdapterClassList()) {
                // A fresh mutable map for each adapter class. AdNetworkAdapter keeps this same map
                // as its reported init parameters.
                Map<String, String> initParams = new HashMap<>();
                initParams.putAll(adapterClass.getInitParametersMap());

                // A null result makes initializeAdapter report ADAPTER_NOT_FOUND and skip that
                // class.
                MediationAdapter adapter = createAdapter(adapterEnvironment, adapterClass);

                // The loop does not wait for adapter callbacks before moving to the next class.
                adapterInitializer.initializeAdapter(adapterClass, adapter, initParams);
            }
        } catch (IOException | RuntimeException e) {
            // Reset first, so that a new initialize call can claim the run again.
            initState.set(InitializationState.UNINITIALIZED);
            final String message = e.getMessage();

            diagnostics.reportInitFailed(gameId, "00000000-0000-0000-0000-000000000000", message);
            lifecycleReporter.trackInitFailed(gameId, installationId);

            // Every failure, including a RuntimeException unrelated to the network, reaches
            // listeners as NETWORK_ERROR with the exception's message, which may be null.
            final SdkInitializationError error = SdkInitializationError.NETWORK_ERROR;
            // Stored listeners are called on the executor thread. Only the listener of the
            // configuration that started this run is posted to the main handler.
            synchronized (this) {
                for (IInitializationListener initListener: initListeners) {
                    initListener.onInitializationFailed(error, message);
                }

                initListeners.clear();
            }
            Logger.severe("Initialization has failed due to: " + message);

            if (listener != null) {
                mainHandler.handler.post(() -> listener.onInitializationFailed(SdkInitializationError.NETWORK_ERROR, message));
            }
            return;
        }
        // The sleep runs on the executor thread while the state is still INITIALIZING, so
        // listeners added meanwhile are queued. For example, a 500 ms delay holds completion about
        // 500 ms after the adapter loop ends.
        if (initDelayMs > 0) {
            try {
                Thread.sleep(initDelayMs);
            }
            catch (InterruptedException ignored) {
                // Restores the interrupt flag and goes on to INITIALIZED without finishing the
                // delay.
                Thread.currentThread().interrupt();
            }
        }

        // The state is set before notifying. A listener added after this point is called directly
        // by addInitializationListener, and one added before is in the list notifyInitialized
        // flushes, so none is missed.
        initState.set(InitializationState.INITIALIZED);
        notifyInitialized();

        lifecycleReporter.trackInitSuccess(gameId, installationId);

        Logger.info("The Unity Mediation SDK has been initialized.");

        if (listener != null) {
            mainHandler.handler.post(listener::onInitializationComplete);
        }
    }

    /**
     * Returns null when toAdNetwork or the adapter lookup throws IllegalArgumentException. An
     * environment that is not an AdapterContext throws ClassCastException, which is not caught
     * here.
     */
    public final MediationAdapter createAdapter(AdapterEnvironment environment, Sdk.InitializationResponse.AdapterClass adapterClass) {
        try {
            AdNetwork adNetwork = AdNetworkUtils.toAdNetwork(adapterClass.getAdnetworkName());
            AdapterContext context = (AdapterContext) environment;
            IMediationInitializationAdapter initializationAdapter = MediationAdaptersManager.INSTANCE.getInitializationAdapterForAdNetwork(adNetwork);
            return new AdNetworkAdapter(context, initializationAdapter, adNetwork);
        } catch (IllegalArgumentException e) {
            Logger.fine("AdapterFactory.getAdapter(" + adapterClass.getAdnetworkName().name() + ") failed with exception " + e.getMessage());

            return null;
        }
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public String getInstallationId() {
        // Null until the first initialize call stores it.
        return installationId;
    }
}
