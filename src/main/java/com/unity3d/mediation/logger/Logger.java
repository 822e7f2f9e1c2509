/*
 * Sends the SDK's messages to the java.util.logging logger named "mediation" at the chosen level.
 */
package com.unity3d.mediation.logger;

import java.util.logging.Level;

/**
 * The SDK's log, written through java.util.logging.
 */
public final class Logger {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("mediation");

    private Logger() {
    }

    public static void info(String message) {
        LOG.info(message);
    }

    public static void warning(String message) {
        LOG.warning(message);
    }

    public static void fine(String message) {
        // Under the default java.util.logging setup, which passes INFO and above, fine and finer
        // messages are dropped.
        LOG.fine(message);
    }

    public static void finer(String message) {
        LOG.finer(message);
    }

    public static void severe(String message) {
        LOG.severe(message);
    }

    public static void severe(String message, Throwable throwable) {
        LOG.log(Level.SEVERE, message, throwable);
    }

    public static void severe(Throwable throwable) {
        // The message is the throwable's toString, or "null" when it is null.
        LOG.log(Level.SEVERE, String.valueOf(throwable), throwable);
    }
}
