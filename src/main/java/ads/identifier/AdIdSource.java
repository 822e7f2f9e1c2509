package ads.identifier;

import android.content.Context;

/**
 * Two steps: fetch obtains and stores the ID, and getAdvertisingId reads what was stored.
 */
public interface AdIdSource {
    /**
     * Fetches the advertising ID
     *
     * @param context context used to bind to the identifier service
     */
    void fetch(Context context);

    /**
     * Returns advertising ID
     *
     * @return advertising ID
     */
    String getAdvertisingId();
}
