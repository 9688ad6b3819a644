/*
 * Defines a Binder IPC contract with two remote calls, plus a stub whose static j turns an IBinder
 * into an IDataResolver. j returns the local object when the binder lives in the same process;
 * otherwise it wraps the binder in a Proxy. The Proxy writes an interface token and the arguments
 * into a pooled Parcel and sends them with a fixed transaction code (6 for B0, 15 for B). It then
 * rethrows any remote exception and, for B, reads back an optional file descriptor.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.samsung.android.sdk.internal.healthdata.HealthResultReceiver;
import com.samsung.android.sdk.internal.healthdata.ReadRequestImpl;

public interface IDataResolver extends IInterface {

    public void B0(String permission, HealthResultReceiver resultReceiver, ReadRequestImpl request)
            throws RemoteException;

    public ParcelFileDescriptor B( String str1, String str2, String str3 )
            throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class a_2 extends Binder implements IDataResolver {

        /**
         * Cast an IBinder object into an IDataResolver interface, generating
         * a proxy if needed.
         */
        public static IDataResolver j(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the caller is in the same process, so calls go
            // straight to the object without marshalling.
            IInterface iin = obj.queryLocalInterface("com.samsung.android.sdk.healthdata.IDataResolver");
            if (((iin != null) && (iin instanceof IDataResolver))) {
                return ((IDataResolver)iin);
            }
            return new IDataResolver.a_2.Proxy(obj);
        }

        private static class Proxy implements IDataResolver {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void B0(String permission, HealthResultReceiver resultReceiver, ReadRequestImpl request) throws RemoteException {
                // Both Parcels come from the pool, and the finally block recycles them even when
                // the transaction or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token must come first so the receiving side can check that the call
                    // targets this descriptor before reading arguments.
                    data.writeInterfaceToken("com.samsung.android.sdk.healthdata.IDataResolver");
                    data.writeString(permission);
                    // A 1/0 flag precedes each nullable Parcelable so the reader knows whether an
                    // object follows; the order permission, receiver, request must match the order
                    // the reader uses.
                    if (resultReceiver != null){
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data,0);
                    } else{
                        data.writeInt(0);
                    }
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data,0);
                    } else{
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call that waits for the reply Parcel.
                    mRemote.transact( 6, data, reply, 0 );

                    // Rethrows any exception the remote side wrote into the reply before
                    // returning.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor B( String str1, String str2, String str3 ) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ParcelFileDescriptor result = null;

                try {
                    data.writeInterfaceToken("com.samsung.android.sdk.healthdata.IDataResolver");
                    data.writeString(str1);
                    data.writeString(str2);
                    data.writeString(str3);
                    mRemote.transact( 15, data, reply, 0 );
                    reply.readException();
                    // A zero flag means no descriptor was sent, and result stays null.
                    if (0 != reply.readInt()) {
                        result = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this proxy.
                return mRemote;
            }
        }
    }
}

// EOF
