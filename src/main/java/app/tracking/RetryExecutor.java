/*
 * Runs a request through a callback-based transport and retries it with exponential backoff.
 * execute makes attempt 0 on the caller's thread. Each failed attempt reaches retry through a
 * RetryCallback, which either gives up or runs the same request again on a new single-thread
 * scheduler after the delay.
 */
package app.tracking;

import com.unity3d.mediation.logger.Logger;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

public final class RetryExecutor {
    public static final String TAG = Reflection.getOrCreateKotlinClass(RetryExecutor.class).getSimpleName();
    public static final long DEFAULT_MAX_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(30L);
    public final int maxRetries;
    public final long maxDelayMillis;
    /** When set, every failure is passed on to the callback instead of only the final one. */
    public final boolean reportEachFailure;
    public final boolean loggingEnabled;

    /**
     * The request lambda must hand the given callback to the transport, since retries start only
     * from that callback.
     */
    public final void execute(Function1<? super HttpTransportProvider.ResponseCallback, Unit> request, String tag, HttpTransportProvider.ResponseCallback callback) {
        request.invoke(new RetryCallback(this, request, tag, callback, 0));
    }

    public RetryExecutor() {
        // Mask 15 sets all four bits, so the zero arguments are ignored and the executor gets 5
        // retries, a 30-second delay cap, per-failure reporting and logging.
        this(0, 0L, false, false, 15);
    }

    public RetryExecutor(int maxRetries, long maxDelayMillis, boolean reportEachFailure, boolean loggingEnabled) {
        this.maxRetries = maxRetries;
        this.maxDelayMillis = maxDelayMillis;
        this.reportEachFailure = reportEachFailure;
        this.loggingEnabled = loggingEnabled;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public RetryExecutor(int maxRetries, long maxDelayMillis, boolean reportEachFailure, boolean loggingEnabled, int defaultsMask) {
        this((defaultsMask & 1) != 0 ? 5 : maxRetries, (defaultsMask & 2) != 0 ? DEFAULT_MAX_DELAY_MILLIS : maxDelayMillis, (defaultsMask & 4) != 0 ? true : reportEachFailure, (defaultsMask & 8) != 0 ? true : loggingEnabled);
    }

    public final void retry(Function1<? super HttpTransportProvider.ResponseCallback, Unit> request, String tag, HttpTransportProvider.ResponseCallback callback, int attempt, String error) {
        // With 5 retries, attempts 0 through 5 run, six in all, and attempt 6 gives up; with
        // reportEachFailure set, each failure already reached the callback, so nothing more is
        // sent.
        if (attempt > this.maxRetries) {
            log("Request failed - attempt[" + (this.maxRetries + 1) + "] tag[" + tag + "] error[" + error + ']');
            if (!this.reportEachFailure) {
                callback.onFailure(new IOException("Request failed after " + (this.maxRetries + 1) + " attempts: " + tag));
                return;
            }
            return;
        }
        // Backoff delay grows as 2^attempt seconds.
        long delayMillis = RangesKt.coerceAtMost(TimeUnit.SECONDS.toMillis((long) Math.pow(2.0d, attempt)), this.maxDelayMillis);
        log("Request failed - attempt[" + attempt + "] tag[" + tag + "] error[" + error + "] retryingIn[" + delayMillis + " millis]");
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public final void run() {
                request.invoke(new RetryCallback(RetryExecutor.this, request, tag, callback, attempt));
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
        // The delayed task still runs; the thread ends once it is done.
        scheduler.shutdown();
    }

    public final void log(String message) {
        if (this.loggingEnabled) {
            Logger.warning(TAG + ": " + message);
        }
    }
}
