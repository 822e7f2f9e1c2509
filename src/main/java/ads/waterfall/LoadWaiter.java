package ads.waterfall;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.logger.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * Contains the result of loading and in control of waiting for that. Also will be overridden to be able to report when an error occurs.
 *
 * @param <T> type of the result which will be waited for
 */
public class LoadWaiter<T> {
    /**
     * A latch of one: the first countDown releases the runner's wait, and later calls have no
     * effect.
     */
    public final CountDownLatch loaded = new CountDownLatch(1);
    public long timeoutMs;
    public T result;

    /**
     * The runner reads succeeded and result only after the latch opens, so both must be set before
     * countDown.
     */
    public boolean succeeded;

    public LoadWaiter(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        succeeded = false;
    }

    /**
     * Called when a load error occurs.
     *
     * @param error    error type
     * @param errorMsg error message
     */
    public void onLoadError(AdapterLoadError error, String errorMsg) {
        // An error still opens the latch. The runner then sees the load as finished with succeeded
        // false, not as a timeout.
        Logger.info(error + ": " + errorMsg);
        loaded.countDown();
    }
}
