/*
 * Kinds of network connection a device reports: Wi-Fi, cellular or other.
 */
package app.device;

public enum ConnectivityType {
    CELLULAR,
    WIFI,
    OTHER
}
