// Stand-in for Firebase Auth (no registry serves it): proof of an account at another provider.
package com.google.firebase.auth;

public class AuthCredential {
    final String mProvider;
    final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }
}
