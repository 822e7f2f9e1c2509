/*
 * Keeps one static, process-wide list of impression listeners and calls each in subscription order
 * on the publishing thread. Because the list is copy-on-write, a listener added during a publish
 * does not cause an error but is not called for that impression. There is no way to unsubscribe,
 * so a listener added twice is called twice.
 */
package com.unity3d.mediation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each impression to the app's impression listeners, on the calling thread.
 */
public final class ImpressionEventPublisher {
    private static final List<IImpressionListener> listeners = new CopyOnWriteArrayList<>();

    private ImpressionEventPublisher() {
    }

    public static void subscribe(IImpressionListener listener) {
        listeners.add(listener);
    }

    public static void publish(String adUnitId, ImpressionData impressionData) {
        for (IImpressionListener listener : listeners) {
            listener.onImpression(adUnitId, impressionData);
        }
    }
}
