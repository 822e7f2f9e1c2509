package ads.waterfall;

import java.util.Map;

/**
 * Returned by an {@link AdapterFactory} for a specific ad network; loads a line item and reports through the given {@link LoadWaiter}.
 *
 * @param <T> type of the result, which will be filled based on the response from the adapter
 */
public interface AdLoadCallback<T> {
    /**
     * Called with a newly created {@link LoadWaiter} and the parameters of the {@link LineItem} which will be used to load the line item.
     *
     * @param waiter     will be used to wait for the line item to load and fill the result
     * @param parameters parameters of the line item
     */
    void onResult(LoadWaiter<T> waiter, Map<String, String> parameters);
}
