// Stand-in for the Vungle SDK, written for this project. It does only what our adapter code calls.
package com.vungle.sdk;

/**
 * An error reported through a listener of the stand-in SDK.
 */
public final class VungleError {

    /**
     * What went wrong.
     */
    public enum Code {
        INVALID_APP_ID,
        NOT_INITIALIZED,
        INVALID_PLACEMENT,
        NOT_PLAYABLE
    }

    private final Code code;
    private final String message;

    VungleError(final Code code, final String message) {
        this.code = code;
        this.message = message;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
