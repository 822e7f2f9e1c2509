/*
 * Generates one random UUID string per instance, sent as the session id.
 */
package app.network;

import java.util.UUID;

public class Session {
    public String sessionId;

    public Session() {
        sessionId = UUID.randomUUID().toString();
    }
}
