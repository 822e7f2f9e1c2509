/*
 * Holds the Android Context that adapters and consent lookups read.
 */
package mediation.init;

import android.content.Context;

public class AdapterContext implements AdapterEnvironment {
    public final Context context;

    public AdapterContext(Context context) {
        this.context = context;
    }

}
