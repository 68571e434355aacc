// Stand-in for the operator's sign-on SDK's SSOManager (not served by Maven Central). No operator
// account is signed in on this device, so it has no ticket to hand out to any package.
package com.zalvolio.sso;

public class SSOManager {

    SSOManager() {
    }

    /** Returns the sign-on ticket for the package, or null when there is none: always null here. */
    public String accessTicket(String packageName) {
        return null;
    }
}
