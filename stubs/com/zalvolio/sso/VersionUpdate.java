// Stand-in for the operator's sign-on SDK's VersionUpdate (not served by Maven Central).
// checkMidCpn() asks whether the operator's sign-on middleware is there to be asked; here that
// middleware is this stand-in package itself, so it always is.
package com.zalvolio.sso;

import android.content.Context;

public class VersionUpdate {

    public VersionUpdate(Context context) {
    }

    public boolean checkMidCpn() {
        return true;
    }
}
