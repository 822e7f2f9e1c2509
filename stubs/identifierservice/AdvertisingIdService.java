/*
 * Stand-in for the device's advertising identifier service, written for this project: a Binder
 * that answers the two calls AdvertisingIdProvider makes. The example and the tests register it
 * with Robolectric for the service's intent.
 */
package identifierservice;

import android.os.Binder;
import android.os.Parcel;

public class AdvertisingIdService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public final String advertisingId;
    public boolean limitAdTracking;

    public AdvertisingIdService(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * Code 1 replies with the id; code 2 records the limit-ad-tracking flag and replies with it.
     */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                reply.writeNoException();
                reply.writeString(advertisingId);
                return true;
            case 2:
                limitAdTracking = data.readInt() != 0;
                reply.writeNoException();
                reply.writeInt(limitAdTracking ? 1 : 0);
                return true;
            default:
                return false;
        }
    }
}
