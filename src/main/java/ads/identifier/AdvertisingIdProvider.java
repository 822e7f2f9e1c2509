/*
 * Reads the advertising ID by binding to an identifier service and talking to it through a
 * hand-written Binder proxy. fetch binds with an IdServiceConnection and blocks in awaitBinder
 * until the connection callback hands over the IBinder. It then wraps that binder with
 * Stub.asInterface, calls getId and then updateOptOut, and unbinds at the end. The result is kept
 * in advertisingId, which getAdvertisingId returns. Each fetch needs a fresh connection, because a
 * connection's awaitBinder can only be called once.
 */
package ads.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.unity3d.mediation.logger.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdProvider implements AdIdSource {

    /**
     * Stays null until a fetch gets the ID; a failed fetch leaves any earlier value in place.
     */
    public String advertisingId = null;

    @Override
    public void fetch(Context context) {
        // A new connection is built on every call because awaitBinder throws IllegalStateException
        // on its second use.
        IdServiceConnection connection = new IdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        // When bindService returns false, no callback will arrive, so the code must not wait for a
        // binder; the same flag decides whether to unbind in finally.
        boolean serviceConnected = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        try {
            if (serviceConnected) {
                // awaitBinder blocks with no timeout until onServiceConnected runs. Android
                // delivers ServiceConnection callbacks on the main thread, so calling fetch on
                // that thread would wait forever.
                IAdvertisingIdService service = IAdvertisingIdService.Stub.asInterface(connection.awaitBinder());
                if (service != null) {
                    advertisingId = service.getId();
                    // The boolean result is ignored; because this runs after getId, a
                    // RemoteException here still leaves the ID already stored.
                    service.updateOptOut(true);
                }
            } else {
                Logger.finer("Could not bind to identifier service intent.");
            }
        } catch (RemoteException | IllegalStateException | InterruptedException e) {
            Logger.finer("Couldn't get advertising info: " + e);
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag, which was cleared when the blocking take threw, so
                // callers further up still see the interrupt.
                Thread.currentThread().interrupt();
            }
        } finally {
            if (serviceConnected) {
                context.unbindService(connection);
            }
        }
    }

    @Override
    public String getAdvertisingId() {
        return advertisingId;
    }

    public interface IAdvertisingIdService extends IInterface {

        String getId() throws RemoteException;

        boolean updateOptOut(boolean isLimited) throws RemoteException;

        abstract class Stub extends Binder implements IAdvertisingIdService {

            /**
             * Returns null for a null binder and the local object when the service lives in this
             * process with a matching descriptor; otherwise it returns a Proxy that marshals each
             * call across processes.
             */
            public static IAdvertisingIdService asInterface(IBinder iBinder) {
                if (iBinder == null) {
                    return null;
                }
                IInterface queryInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                if (queryInterface instanceof IAdvertisingIdService) {
                    return (IAdvertisingIdService) queryInterface;
                }
                return new Proxy(iBinder);
            }

            public static class Proxy implements IAdvertisingIdService {
                public final IBinder remote;

                public Proxy(IBinder remote) {
                    this.remote = remote;
                }

                @Override
                public IBinder asBinder() {
                    return remote;
                }

                @Override
                public String getId() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The token must match the descriptor that the remote stub checks before
                        // running the call; code 1 is the transaction this proxy sends for getId.
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        remote.transact(1, data, reply, 0);
                        // Rethrows locally any exception the remote side wrote into the reply,
                        // before the string is read.
                        reply.readException();
                        return reply.readString();
                    } finally {
                        // Parcels come from a shared pool, so both are recycled whether transact
                        // succeeds or throws.
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public boolean updateOptOut(boolean isOptOutAllowed) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        // Booleans cross the Binder as an int, 1 for true and 0 for false; the
                        // reply is read the same way, so any nonzero int becomes true.
                        data.writeInt(isOptOutAllowed ? 1 : 0);
                        remote.transact(2, data, reply, 0);
                        reply.readException();
                        return 0 != reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
    }

    public class IdServiceConnection implements ServiceConnection {
        /**
         * Set by the first awaitBinder call and guards the one-shot take below.
         */
        public boolean bound = false;
        public final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // The queue hands the binder from the callback thread to the thread blocked in
                // awaitBinder; it is unbounded, so put never waits for space.
                binders.put(iBinder);
            } catch (InterruptedException e) {
                Logger.finer("Couldn't put service to binder queue");
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // do nothing
        }

        public IBinder awaitBinder() throws InterruptedException, IllegalStateException {
            if (bound) {
                throw new IllegalStateException();
            }
            bound = true;
            return binders.take();
        }
    }
}
