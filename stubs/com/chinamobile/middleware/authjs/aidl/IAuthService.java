// Stand-in for the China Mobile auth-middleware AIDL interface IAuthService (not served by Maven
// Central). Shaped after its only caller, com.chinamobile.authclient.AuthClient; in-process only.
package com.chinamobile.middleware.authjs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthService extends IInterface {

    String getToken() throws RemoteException;

    void login(String user, String pwd) throws RemoteException;

    void logout() throws RemoteException;

    abstract class Stub extends Binder implements IAuthService {
        private static final String DESCRIPTOR = "com.chinamobile.middleware.authjs.aidl.IAuthService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local service object behind the binder; null for a null or foreign binder. */
        public static IAuthService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAuthService ? (IAuthService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
