/*
 * Keeps registered adapters in a map keyed by name and turns them into AdNetworkInfo entries on
 * request. Each getAdapterInfos call asks every adapter for a fresh bid token and its current init
 * parameters. The list therefore reflects adapter state at call time, not at registration.
 */
package mediation.init;

import app.network.AdNetworkInfo;
import app.network.AdNetworkUtils;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterRegistryImpl implements AdapterRegistry {

    /**
     * Keyed by adapter name; registering a name again replaces the earlier adapter.
     */
    public final HashMap<String, MediationAdapter> adapters;

    public AdapterRegistryImpl() {
        adapters = new HashMap<>();
    }
    @Override
    public ArrayList<AdNetworkInfo> getAdapterInfos() {
        ArrayList<AdNetworkInfo> infos = new ArrayList<>();
        // An empty registry yields an empty list, never null.
        if (adapters != null && !adapters.isEmpty()) {
            for (Map.Entry<String, MediationAdapter> entry : adapters.entrySet()) {
                MediationAdapter adapter = entry.getValue();
                Enums.AdNetworkName networkName = adapter.getNetworkName();
                String bidToken = adapter.getBidToken();
                Map<String,String> initParameters = adapter.getInitParameters();

                String adapterVersion = AdNetworkUtils.getAdapterVersion(networkName);
                String sdkVersion = AdNetworkUtils.getSdkVersion(networkName);

                AdNetworkInfo info = new AdNetworkInfo(networkName, bidToken, initParameters, adapterVersion, sdkVersion);
                infos.add(info);
            }
        }
        return infos;
    }

    @Override
    public void registerAdapter(String adapterName, MediationAdapter adapter) {
        // A null or empty name is skipped without notice, so that adapter never appears in
        // getAdapterInfos.
        if (adapterName != null && !adapterName.isEmpty()) {
            adapters.put(adapterName, adapter);
        }
    }
}
