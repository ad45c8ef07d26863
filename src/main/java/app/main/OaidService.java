/*
 * Binder IPC contract with two calls: one returns a string id and one returns a tracking-limit
 * flag. The stub is the service side: onTransact checks the interface token, runs the matching
 * method and writes the result to the reply. asInterface gives callers the local object when the
 * binder lives in the same process, and otherwise a proxy that marshals each call into a Parcel
 * and transacts. Both sides must share DESCRIPTOR and the transaction numbering, or calls are
 * rejected or reach the wrong method.
 */
package app.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidService extends IInterface {

    boolean isTrackLimited() throws RemoteException;
    String getOaid() throws RemoteException;
    /** Local-side IPC implementation stub class. */
    abstract class OaidServiceStub extends Binder implements OaidService {
        /**
         * Interface token that the proxy writes and the stub checks; it must match the remote
         * service's token exactly.
         */
        private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

        /** Construct the stub at attach it to the interface. */
        public OaidServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.uodis.opendevice.aidl.OpenDeviceIdentifierService
         * interface, generating a proxy if needed.
         */
        public static OaidService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only for a binder attached in this process, in which case no proxy is
            // needed.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OaidService))) {
                return ((OaidService) iin);
            }
            return new OaidServiceStub.OaidServiceProxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * The numbering is part of the wire contract: getOaid is the first call and isTrackLimited
         * the second.
         */
        static final int TRANSACTION_GET_OAID = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_IS_TRACK_LIMITED = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without any token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_GET_OAID: {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_IS_TRACK_LIMITED: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isTrackLimited();
                    reply.writeNoException();
                    // Booleans cross as ints; the proxy reads any non-zero value as true.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
            }
            // Other codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class OaidServiceProxy implements OaidService {
            private IBinder mRemote;

            OaidServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override public String getOaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_GET_OAID, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean isTrackLimited() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_IS_TRACK_LIMITED, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }


}
