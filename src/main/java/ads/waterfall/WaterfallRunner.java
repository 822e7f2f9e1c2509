/*
 * Runs a waterfall of line items on an executor, trying them one at a time in list order until one
 * fills. load only submits the work and returns. For each line item, runWaterfall asks the adapter
 * factory for an adapter, hands it a fresh LineItemLoadWaiter, and blocks on that waiter's latch
 * for up to loadTimeout milliseconds. Outcomes go to the listener callbacks and to the shared
 * EventReporter, which LineItemLoadWaiter also reaches through its owner field. The first filled
 * line item ends the run; if none fills, the listener gets onLoadFailed with NO_FILL.
 */
package ads.waterfall;

import android.os.SystemClock;

import app.tracking.EventReporter;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class WaterfallRunner implements WaterfallService {
    public final ExecutorService executor;
    public final EventReporter reporter;

    public WaterfallRunner(ExecutorService executor, EventReporter reporter) {
        this.executor = executor;
        this.reporter = reporter;
    }

    public void load(WaterfallListener listener, AdapterFactory adapterFactory, Waterfall waterfall, String impressionId, String placementId, String waterfallId, long loadTimeout) {
        // Each run holds an executor thread while it waits, up to loadTimeout per line item, so
        // with a single thread the waterfalls queue behind each other.
        executor.submit(() -> runWaterfall(listener, adapterFactory, waterfall, impressionId, placementId, waterfallId, loadTimeout));
    }

    private void runWaterfall(WaterfallListener listener, AdapterFactory adapterFactory, Waterfall waterfall, String impressionId, String placementId, String waterfallId, long loadTimeout) {
        // With an empty list the loop is skipped: the start is reported with a count of 0 and
        // onLoadFailed follows at once.
        int lineItemCount = waterfall.lineItems.size();

        reporter.reportWaterfallStart(
                placementId,
                waterfallId,
                impressionId,
                waterfall.waterfallId,
                lineItemCount);

        for (int i = 0; i < lineItemCount; ++i) {
            LineItem lineItem = waterfall.lineItems.get(i);
            boolean loaded = false;
            long startTime = 0;

            try {
                // Taken from elapsedRealtime so wall-clock changes don't affect it; it is passed
                // to the waiter and to the no-adapter report.
                startTime = SystemClock.elapsedRealtime();

                listener.onAttempt(lineItem.placementId, lineItem.adNetwork, lineItem.usageType);

                AdLoadCallback adLoadCallback;
                try {
                    // A factory that throws IllegalArgumentException is treated the same as one
                    // that returns null, and both lead to the no-adapter branch below.
                    adLoadCallback = adapterFactory.createAdapter(lineItem.adNetwork);
                } catch (IllegalArgumentException e) {
                    adLoadCallback = null;
                    Logger.fine("IWaterfallAdapterFactory.getAdapter(" + lineItem.adNetwork.name() + ") failed with exception " + e.getMessage());
                }

                // Load the ad if an adapter was found for the network
                if (adLoadCallback != null) {
                    LineItemLoadWaiter loadWaiter = new LineItemLoadWaiter(this, loadTimeout, placementId, waterfallId, lineItem, impressionId, startTime);
                    adLoadCallback.onResult(loadWaiter, lineItem.parameters);
                    boolean loadSuccessful;
                    try {
                        // True only means the latch reached zero in time; whether the line item
                        // filled is read from succeeded. For example, with loadTimeout 3000 and no
                        // count-down, await returns false after 3000 ms and the timeout branch
                        // runs.
                        loadSuccessful = loadWaiter.loaded.await(loadWaiter.timeoutMs, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Logger.severe("Waterfall service thread was interrupted: ", e);
                        loadSuccessful = false;
                        // With the interrupt flag restored, await throws at once for every later
                        // line item, so the rest of the waterfall fails through this path without
                        // waiting.
                        Thread.currentThread().interrupt();
                    }
                    if (loadSuccessful) {
                        if (loadWaiter.succeeded) {
                            listener.onLoaded(loadWaiter.result, lineItem.placementId, lineItem.adNetwork, lineItem, lineItem.usageType);
                            loaded = true;
                        } else {
                            Logger.info("Line item: " + lineItem.adNetwork.name()
                                    + " with values "
                                    + lineItem.parameters.toString()
                                    + " failed to load.");
                            listener.onAttemptFailed(lineItem.placementId, lineItem.adNetwork, lineItem.usageType);
                        }
                    } else {
                        listener.onAttemptFailed(lineItem.placementId, lineItem.adNetwork, lineItem.usageType);
                        // This runs after the wait has given up. It counts the latch down and,
                        // through LineItemLoadWaiter, reports WATERFALL_LOAD_TIMEOUT with the
                        // attempt's start time.
                        loadWaiter.onLoadError(AdapterLoadError.WATERFALL_LOAD_TIMEOUT,
                                "Line item: " + lineItem.adNetwork.name()
                                        + " with values "
                                        + lineItem.parameters.toString()
                                        + " failed to load because of timeout.");
                    }

                } else {
                    // No waiter exists in this branch, so the error goes straight to the reporter.
                    reporter.reportLineItemLoadError(placementId,
                            waterfallId,
                            lineItem.placementId,
                            impressionId,
                            lineItem.adNetwork,
                            AdapterLoadError.ADAPTER_NOT_FOUND,
                            "No valid adapter for " + lineItem.adNetwork.name() + " was found!",
                            startTime);
                    Logger.severe("No valid adapter for " + lineItem.adNetwork.name() + " was found!");
                    listener.onAttemptFailed(lineItem.placementId, lineItem.adNetwork, lineItem.usageType);
                }
            } catch (Exception e) {
                // Any exception from the factory, the adapter or the listener marks only this line
                // item as failed, and the loop moves on to the next one.
                listener.onAttemptFailed(lineItem.placementId, lineItem.adNetwork, lineItem.usageType);
                Logger.severe(e);
            }
            if (loaded) {
                // The last argument is the 1-based position of the filled item: if the third line
                // item fills, i is 2 and 3 is reported.
                reporter.reportWaterfallFilled(
                        placementId,
                        waterfallId,
                        impressionId,
                        waterfall.waterfallId,
                        lineItemCount,
                        i + 1);
                // Returning skips the remaining line items and the NO_FILL callback.
                return;
            }
        }

        listener.onLoadFailed(LoadError.NO_FILL, "No line item filled!");
    }
}
