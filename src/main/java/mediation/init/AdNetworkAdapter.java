/*
 * Wraps one network's initialization adapter behind the MediationAdapter interface, together with
 * the Android context that adapter needs. initialize keeps the parameter map, pairs it with the
 * current privacy consent read from the context, and hands both to the wrapped adapter along with
 * the caller's listener. getBidToken and getInitParameters later read that same context and stored
 * map.
 */
package mediation.init;

import com.unity3d.mediation.DataPrivacy;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AdNetworkAdapter implements MediationAdapter {
    public final AdapterContext context;
    public final IMediationInitializationAdapter adapter;
    public final AdNetwork network;
    /**
     * Starts as an empty map, so getInitParameters returns non-null before initialize runs.
     * initialize replaces it with the caller's map by reference, without copying it.
     */
    public Map<String, String> initParams;

    public AdNetworkAdapter(AdapterContext context, IMediationInitializationAdapter adapter, AdNetwork network) {
        this.context = context;
        this.adapter = adapter;
        this.network = network;
        initParams = new HashMap<>();
    }

    @Override
    public Enums.AdNetworkName getNetworkName() {
        return network.asInitializationAdNetworkEnum();
    }

    @Override
    public void initialize(IMediationInitializationListener listener, Map initParams) {
        this.initParams = initParams;
        // Consent is read again on every initialize call rather than cached.
        MediationAdapterConfiguration configuration = new MediationAdapterConfiguration(initParams, DataPrivacy.getConsent(context.context));
        adapter.initialize(context.context, listener, configuration);
    }

    @Override
    public String getBidToken() {
        return adapter.getHeaderBiddingToken(context.context);
    }

    @Override
    public Map<String, String> getInitParameters() {
        return initParams;
    }


}
