// Stand-in for the China Mobile auth-middleware sign-in service (not served by Maven Central).
// Answers AuthClient over IAuthService with the account the device is signed in with; tokens come
// from the stand-in backend.
package com.chinamobile.middleware.authjs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.chinamobile.middleware.authjs.aidl.IAuthService;

import org.json.JSONException;
import org.json.JSONObject;

import stub.backend.BackendServer;

public class AuthService extends Service {

    private static volatile String signedInAccount;

    /** Sets the phone number the device is signed in with; null means signed out. */
    public static void setSignedInAccount(String phoneNumber) {
        signedInAccount = phoneNumber;
    }

    private final IAuthService.Stub binder = new IAuthService.Stub() {
        @Override
        public String getToken() throws RemoteException {
            String account = signedInAccount;
            JSONObject jo = new JSONObject();
            try {
                if (account == null) {
                    jo.put("ResultCode", 1002);
                    jo.put("ResultDesc", "未登录");
                } else {
                    BackendServer backend = BackendServer.get();
                    if (backend == null) throw new RemoteException("backend not running");
                    jo.put("ResultCode", 1000);
                    jo.put("Token", backend.issueToken(account));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException e) { // the backend refuses accounts that are not phone numbers
                throw new RemoteException(e.getMessage());
            }
            return jo.toString();
        }

        @Override
        public void login(String user, String pwd) {
            if (user != null && !user.isEmpty()) signedInAccount = user;
        }

        @Override
        public void logout() {
            signedInAccount = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
