// Stand-in for Firebase Auth (no registry serves it): credentials from Facebook access tokens, which
// FirebaseAuth checks with the Facebook stand-in (com.facebook.FacebookStandIn).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
