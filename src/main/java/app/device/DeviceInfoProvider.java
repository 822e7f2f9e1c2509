/*
 * Source of device details, SDK and app versions, and cleartext-traffic policy for callers.
 */
package app.device;

public interface DeviceInfoProvider {
    DeviceInfo getDeviceInfo();

    ExtendedDeviceInfo getExtendedDeviceInfo();

    boolean isUnityPresent();

    String getSdkVersionName();

    String getAppVersion();

    boolean isCleartextTrafficPermitted();
}
