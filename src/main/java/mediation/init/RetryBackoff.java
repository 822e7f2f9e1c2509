/*
 * Tracks, for each key, a failure count and the time of the latest failure, and derives an
 * exponential wait from them. recordFailure raises the count and resets the time.
 * getRemainingBackoff subtracts the time elapsed since that failure from the wait for the current
 * count. clearFailure forgets the key.
 */
package mediation.init;

import kotlin.Pair;
import kotlin.ranges.RangesKt;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RetryBackoff {
    public final ConcurrentHashMap<String, Pair<Integer, Long>> backoffs = new ConcurrentHashMap<>();

    public final long getBackoffMillis(int failureCount) {
        final long MAX_BACKOFF_TIME = 30; // seconds

        // 2^count seconds, capped at 30. For example, one failure waits 2 s, four wait 16 s, and
        // five or more wait 30 s, since 2^5 = 32 is cut to 30.
        long backoffTime = (long) Math.pow(2, failureCount);
        return TimeUnit.SECONDS.toMillis(RangesKt.coerceAtMost(backoffTime, MAX_BACKOFF_TIME));
    }

    public synchronized final void recordFailure(String key) {
        Pair<Integer,Long> state = backoffs.get(key);
        if (state == null) {
            backoffs.put(key, new Pair<>(1, System.currentTimeMillis()));
        } else {
            backoffs.put(key, new Pair<>(state.getFirst() + 1, System.currentTimeMillis()));
        }
    }

    public synchronized final void clearFailure(String key) {
        backoffs.remove(key);
    }

    public synchronized final long getRemainingBackoff(String key) {
        Pair<Integer,Long> state = backoffs.get(key);
        if (state != null) {
            long remainingTime = getBackoffMillis(state.getFirst()) - (System.currentTimeMillis() - state.getSecond());
            // For example, 3 failures (8000 ms) recorded 5000 ms ago leave 3000; past the wait the
            // result is held at 0.
            return Math.max(0, remainingTime);
        }
        return 0;
    }
}
