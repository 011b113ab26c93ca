/*
 * Carries getDataByName calls across processes through Binder. A caller gets an AIDLService from
 * asInterface: the Stub itself when the binder lives in the same process, else a Proxy around it.
 * The Proxy writes the interface token and the name into a Parcel and transacts it. The remote
 * Stub's onTransact checks the token, calls its own getDataByName and writes a no-exception marker
 * and then the result, which the Proxy reads back in that order.
 */
package com.garlelin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface of the device's tool service (com.garlelin.tool): it answers the device's
 * configuration values by name. Binder code as the aidl tool writes it.
 */
public interface AIDLService extends IInterface {

    String getDataByName(String name) throws RemoteException;

    abstract class Stub extends Binder implements AIDLService {

        /**
         * Both sides must use the same descriptor: the Proxy writes it as the interface token,
         * onTransact enforces it, and queryLocalInterface finds the Stub by it.
         */
        private static final String DESCRIPTOR = "com.garlelin.aidl.AIDLService";
        static final int TRANSACTION_getDataByName = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AIDLService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the interface attached in the constructor only when obj
            // is a Stub in this process, so in-process calls skip parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLService) {
                return (AIDLService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getDataByName) {
                data.enforceInterface(DESCRIPTOR);
                String result = getDataByName(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // Other codes go to Binder, which answers the system transactions such as the
            // interface query.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AIDLService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDataByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    remote.transact(TRANSACTION_getDataByName, data, reply, 0);
                    // readException rethrows an exception written by the service side before the
                    // string is read; the read order must mirror the writes in onTransact.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
