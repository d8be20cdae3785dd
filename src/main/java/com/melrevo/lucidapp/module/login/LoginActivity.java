/*
 * Host activity for sign-in. It implements LoginNavigation, shows LoginFragment first and adds the
 * email screens on request. Each login, signup or guest request shows progress, calls the matching
 * NetworkManager method, hides progress in its callback, and then either enters the app or toasts
 * the error. startApplication is the exit path on success and ends the activity with RESULT_OK.
 */
package com.melrevo.lucidapp.module.login;

import android.os.Bundle;

import com.common.base.BaseActivity;
import com.common.utils.Utils;
import com.facebook.AccessToken;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.user.User;
import com.melrevo.lucidapp.module.core.user.UserManager;
import com.melrevo.lucidapp.module.main.HostActivity;

public class LoginActivity extends BaseActivity implements LoginNavigation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults the result to cancelled, so a caller that started this activity for a result
        // gets RESULT_CANCELED if the user leaves before any login succeeds.
        setResult(RESULT_CANCELED);

        // A user who is already logged in skips the login screens and goes straight through
        // startApplication.
        if (UserManager.single().getCurrentUser().isLoggedIn()) {
            startApplication();
        } else {
            setFragment(new LoginFragment());
        }
    }

    @Override
    public void onLoginEmail(String email, String password) {

        showProgress();
        NetworkManager.single().loginUser(email, password, new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object data, Throwable e) {
                hideProgress();
                // A null Throwable marks success; the data argument is not read.
                if (e == null) {
                    startApplication();
                } else {
                    Utils.showToastMessage(e);
                }
            }
        });
    }

    @Override
    public void onLoginFacebook(AccessToken accessToken) {
        showProgress();
        NetworkManager.single().loginUser(accessToken, new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object data, Throwable e) {
                hideProgress();
                if (e == null) {
                    startApplication();
                } else {
                    Utils.showToastMessage(e);
                }
            }
        });
    }

    @Override
    public void onSignupEmail(String email, String password, User user) {
        showProgress();
        NetworkManager.single().signupUser(email, password, user, new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object data, Throwable e) {
                hideProgress();
                if (e == null) {
                    startApplication();
                } else {
                    Utils.showToastMessage(e);
                }
            }
        });
    }

    @Override
    public void onLogInGuest() {
        showProgress();
        NetworkManager.single().signInAnonymously(new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object data, Throwable e) {
                hideProgress();
                if (e == null) {
                    startApplication();
                } else {
                    Utils.showToastMessage(e);
                }
            }
        });
    }

    @Override
    public void onPasswordResetRequested(String email) {
        showProgress();
        NetworkManager.single().resetPasswordRequest(email, new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object data, Throwable e) {
                hideProgress();
                // A reset request does not leave the activity, so the user stays on the current
                // screen after the toast.
                if (e == null) {
                    Utils.showToastMessage("Check your email account to reset password");
                } else {
                    Utils.showToastMessage(e);
                }
            }
        });
    }

    private void startApplication() {
        // When started for a result, the caller resumes on its own, so HostActivity is started
        // only for a plain launch. RESULT_OK is set before finish in both cases.
        if (!isLaunchedForResult()) {
            startActivity(HostActivity.class);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginEmailRequested() {
        // Reached from LoginFragment's email sign-in button; the signup screen below is reached
        // from its signup button.
        addFragment(new EmailLoginFragment());
    }

    @Override
    public void onSignupEmailRequested() {
        addFragment(new EmailSignupFragment());
    }
}
