// Stand-in for Firebase Auth (no registry serves it): the result of a sign-in; the app reads the
// account from FirebaseAuth.getCurrentUser() instead.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
