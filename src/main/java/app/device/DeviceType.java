/*
 * Broad device classes: phone, tablet, TV, or other.
 */
package app.device;

public enum DeviceType {
    PHONE,
    TABLET,
    TV,
    OTHER
}
