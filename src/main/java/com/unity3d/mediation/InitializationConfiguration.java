package com.unity3d.mediation;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app initializes the SDK with: its game id (a), the listener told of the outcome (b)
 * and options (c), such as "installation_id".
 */
public class InitializationConfiguration {
    public final String a;
    public final IInitializationListener b;
    public final Map<String, String> c;

    public InitializationConfiguration(String gameId, IInitializationListener listener, Map<String, String> options) {
        this.a = gameId;
        this.b = listener;
        this.c = options == null ? new HashMap<>() : options;
    }
}
