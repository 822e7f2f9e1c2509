/*
 * Immutable snapshot of basic device data: maker, model, platform SDK level, OS release string and
 * the connection type at the time it was built.
 */
package app.device;

public class DeviceInfo {
    public final String make;
    public final String model;
    public final int sdkVersion;
    public final String osVersion;
    public final ConnectivityType connectivityType;

    public DeviceInfo(String make, String model, int sdkVersion, String osVersion, ConnectivityType deviceConnectivityType) {
        this.make = make;
        this.model = model;
        this.sdkVersion = sdkVersion;
        this.osVersion = osVersion;
        this.connectivityType = deviceConnectivityType;
    }
}
