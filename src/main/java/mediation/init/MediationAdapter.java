/*
 * Contract for a network adapter that can be initialized and later asked for its name, its bid
 * token and the parameters it was initialized with.
 */
package mediation.init;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;

import java.util.Map;

public interface MediationAdapter {
    Enums.AdNetworkName getNetworkName();
    void initialize(IMediationInitializationListener listener, Map<String, String> initParams);
    String getBidToken();
    Map<String, String> getInitParameters();
}
