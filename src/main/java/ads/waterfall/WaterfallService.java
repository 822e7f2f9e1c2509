package ads.waterfall;

/**
 * Loads a waterfall, one line item at a time, and tells the listener of the outcome.
 */
public interface WaterfallService {
    void load(WaterfallListener listener, AdapterFactory adapterFactory, Waterfall waterfall, String impressionId, String placementId, String waterfallId, long loadTimeout);
}
