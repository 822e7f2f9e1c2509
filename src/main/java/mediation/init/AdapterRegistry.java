/*
 * Stores adapters by name and builds per-network info from them.
 */
package mediation.init;

import app.network.AdNetworkInfo;

import java.util.ArrayList;

public interface AdapterRegistry {
    ArrayList<AdNetworkInfo> getAdapterInfos();
    void registerAdapter(String adapterName, MediationAdapter adapter);
}
