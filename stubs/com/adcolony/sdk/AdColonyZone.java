// Stand-in for the AdColony SDK, written for this project. It does only what our adapter code
// calls.
package com.adcolony.sdk;

/**
 * A zone, as reported with an unfilled request.
 */
public class AdColonyZone {

    private final String zoneId;

    AdColonyZone(final String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Returns the zone id.
     */
    public String getZoneID() {
        return zoneId;
    }
}
