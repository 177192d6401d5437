/*
 * Declares a Binder interface with a single call, keep, that returns a string. The nested abstract
 * stub registers itself under its descriptor and dispatches incoming transactions: descriptor
 * queries get the descriptor back, and code 1 runs keep and sends back its result. Subclasses
 * supply keep, and any other code goes to Binder's default handling.
 */
package com.obdario.yhhd.driver.keepservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KeepInterface extends IInterface {
    String keep();

    abstract class AKeepInterface extends Binder implements KeepInterface {
        private static final String DESCRIPTOR = "com.obdario.yhhd.ProgressConnection";
        static final int TRANSACTION_keep = 1;

        public AKeepInterface() {
            // Registering the descriptor lets a caller in the same process that asks for this
            // descriptor get this object back directly instead of going through a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_keep: {
                    // This throws if the caller did not write the same descriptor token first, so
                    // a client must write DESCRIPTOR before any arguments.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.keep();
                    // The client reads the exception header before the string, so this order must
                    // stay as it is.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
