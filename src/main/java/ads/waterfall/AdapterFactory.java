package ads.waterfall;

import com.unity3d.mediation.mediationadapter.AdNetwork;

/**
 * Interface to get the corresponding {@link AdLoadCallback} based on the provided {@link AdNetwork}.
 *
 */
public interface AdapterFactory<T> {
    /**
     * Called when a line item needs to be loaded and it needs to get the adapter which is used for this line item.
     *
     * @param adNetwork network for which the caller wants to get the adapter
     * @return adapter for the ad network
     */
    AdLoadCallback<T> createAdapter(AdNetwork adNetwork) throws IllegalArgumentException;
}
