/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * The stand-in's login never succeeds, so it never builds a LoginResult. */
package com.facebook.login;

import java.util.Set;

public class LoginResult {
    private Set<String> recentlyGrantedPermissions;

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
