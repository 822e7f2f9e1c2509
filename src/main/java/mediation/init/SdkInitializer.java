/*
 * Contract for starting SDK initialization, reporting its state, queuing completion listeners, and
 * exposing the game and installation ids that initialization sets.
 */
package mediation.init;

import com.unity3d.mediation.IInitializationListener;
import com.unity3d.mediation.InitializationConfiguration;
import com.unity3d.mediation.InitializationState;

public interface SdkInitializer {
    InitializationState getState();

    void addInitializationListener(IInitializationListener listener);

    void initialize(InitializationConfiguration configuration);

    String getGameId();

    String getInstallationId();
}
