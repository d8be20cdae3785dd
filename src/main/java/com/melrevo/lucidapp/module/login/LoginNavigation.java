/*
 * Callbacks that the login screens call on their host: log in, sign up, reset a password, continue
 * as a guest, or open an email screen.
 */
package com.melrevo.lucidapp.module.login;

import com.facebook.AccessToken;
import com.melrevo.lucidapp.module.core.user.User;

public interface LoginNavigation {
    void onLoginEmail(String email, String password);
    void onLoginFacebook(AccessToken accessToken);
    void onSignupEmail(String email, String password, User user);
    void onPasswordResetRequested(String email);
    void onLogInGuest();
    void onLoginEmailRequested();
    void onSignupEmailRequested();
}
