/*
 * Extends the basic device snapshot with screen size in pixels, the default web user agent, a
 * language tag and the device class, all passed in and kept as final fields.
 */
package app.device;

public final class ExtendedDeviceInfo extends DeviceInfo {
    public final int screenHeight;
    public final int screenWidth;
    public final String userAgent;
    public final String language;
    public final DeviceType deviceType;

    public ExtendedDeviceInfo(String make, String model, int sdkVersion, String osVersion, ConnectivityType deviceConnectivityType, int screenHeight, int screenWidth, String userAgent, String language, DeviceType deviceType) {
        super(make, model, sdkVersion, osVersion, deviceConnectivityType);
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.userAgent = userAgent;
        this.language = language;
        this.deviceType = deviceType;
    }
}
