package ads.waterfall;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

/**
 * WaterfallRunner calls onAttempt before each line item, then onLoaded or onAttemptFailed for that
 * item. onLoaded ends the run. onLoadFailed comes only after every line item has failed, and comes
 * at once for an empty waterfall. All calls run on the runner's executor thread.
 */
public interface WaterfallListener<T> {

    /**
     * Attempt to load any line item
     *
     * @param placementId    placement id
     * @param adNetwork      ad network
     * @param lineItemFormat line item format
     */
    void onAttempt(String placementId, AdNetwork adNetwork, Enums.UsageType lineItemFormat);

    /**
     * Attempt to load any line item failed
     *
     * @param placementId                placement id
     * @param adNetwork                  ad network
     * @param attemptedLineItemUsageType line item format
     */
    void onAttemptFailed(String placementId, AdNetwork adNetwork, Enums.UsageType attemptedLineItemUsageType);

    /**
     * Called if the specific line item successfully loaded and filled the result.
     *
     * @param result     the filled result from the line item
     * @param placementId placement id
     * @param adNetwork  ad network
     * @param lineItem   the line item that successfully filled the result
     * @param format     the usage type of the loaded line item
     */
    void onLoaded(T result, String placementId, AdNetwork adNetwork, LineItem lineItem, Enums.UsageType format);

    /**
     * Called if the whole waterfall executing has been stopped with an error.
     *
     * @param error   the error to differentiate between errors
     * @param message content of the error
     */
    void onLoadFailed(LoadError error, String message);
}
