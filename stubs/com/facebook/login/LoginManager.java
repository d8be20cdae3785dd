// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): a login is granted
// at once to the stand-in's local user (FacebookStandIn) and comes back like the real one, as an
// activity result: the fragment's onActivityResult gets it on the main thread, and the
// CallbackManager the app forwards it to gives the LoginResult to the registered FacebookCallback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginManager {
    static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_LOGIN = "com.facebook.login.LoginManager.login";
    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<String, LoginResult> mPending = new HashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LoginResult result;
                synchronized (mPending) {
                    result = data == null ? null : mPending.remove(data.getStringExtra(EXTRA_LOGIN));
                }
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (result != null) {
                    AccessToken.setCurrentAccessToken(result.getAccessToken());
                    callback.onSuccess(result);
                }
                return result != null || resultCode != Activity.RESULT_OK;
            }
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment, permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Fragment fragment, Collection<String> permissions) {
        String login = UUID.randomUUID().toString();
        synchronized (mPending) {
            mPending.put(login, new LoginResult(FacebookStandIn.logIn(permissions)));
        }
        final Intent data = new Intent().putExtra(EXTRA_LOGIN, login);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }
}
