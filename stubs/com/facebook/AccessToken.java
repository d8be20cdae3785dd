// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): a token the
// stand-in issued at login (see FacebookStandIn), with the permissions granted; the current one is
// kept in memory.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final Set<String> mPermissions;

    AccessToken(String token, Set<String> permissions) {
        mToken = token;
        mPermissions = Collections.unmodifiableSet(permissions);
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
