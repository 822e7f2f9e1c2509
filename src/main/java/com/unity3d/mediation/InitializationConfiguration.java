package com.unity3d.mediation;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app initializes the SDK with: its game id, the listener told of the outcome and
 * options, such as "installation_id".
 */
public class InitializationConfiguration {
    public final String gameId;
    public final IInitializationListener listener;
    public final Map<String, String> options;

    public InitializationConfiguration(String gameId, IInitializationListener listener, Map<String, String> options) {
        this.gameId = gameId;
        this.listener = listener;
        this.options = options == null ? new HashMap<>() : options;
    }
}
