/*
 * Lazy singleton around the Facebook SDK for the login flow. The constructor initializes the SDK
 * with the app context. signInWithFacebook starts a login from a fragment and registers a callback
 * on a new CallbackManager. The host must then pass its activity results to onActivityResult,
 * which makes that callback fire with a token, a cancel or an error. logOutAll revokes the granted
 * permissions through the Graph API and logs out locally.
 */
package com.melrevo.lucidapp.module.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.common.App;
import com.common.utils.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialHelper {
    private static SocialHelper sSocialHelper;

    /**
     * Replaced on every signInWithFacebook call, so only the latest sign-in receives forwarded
     * results; it stays null until the first sign-in.
     */
    private CallbackManager mCallbackManager;

    private void init(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    public static SocialHelper single() {
        if (sSocialHelper == null) {
            sSocialHelper = new SocialHelper();
        }
        return sSocialHelper;
    }

    private SocialHelper() {
        // The SDK is initialized once, on the first call to single().
        init(App.single());
    }

    /**
     * Convenience entry point that requests only the email permission, as a read rather than a
     * publish login.
     */
    public void signInWithFacebook(Fragment fragment, final SocialLoginListener socialLoginListener) {
        List<String> permissionNeeds = new ArrayList<String>();
        permissionNeeds.add("email");
        signInWithFacebook(fragment, permissionNeeds, true, true, socialLoginListener);
    }

    public void signInWithFacebook(final Fragment fragment,
                                   final List<String> permissions,
                                   final boolean isSignInToParse,
                                   final boolean isReadPermissions,
                                   final SocialLoginListener socialLoginListener) {
        mCallbackManager = CallbackManager.Factory.create();

        // Facebook requests read and publish permissions through separate calls, so the flag picks
        // which LoginManager method asks for them.
        if (isReadPermissions) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
        } else  {
            LoginManager.getInstance().logInWithPublishPermissions(fragment, permissions);
        }

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResults) {
                        socialLoginListener.onSuccess(loginResults.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        socialLoginListener.onFailure(new RuntimeException("Login cancelled"));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        socialLoginListener.onFailure(e);
                    }
                });
    }

    private void loginOrSignupWithFacebook(JSONObject user,
                                          GraphResponse response,
                                          SocialLoginListener socialLoginListener) {
        String name = user.optString("name");
        String email = user.optString("email");
        String password = "fb_" + user.optString("id");
        String randomPassword = "" + password.hashCode();

        socialLoginListener.onSuccess(email);
    }

    /**
     * Must be called from the screen that started the login; before any sign-in it does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface SocialLoginListener {
        public void onSuccess(String  email);
        public void onSuccess(AccessToken accessToken);
        public void onFailure(Exception e);
    }

    /**
     * The revoke request runs asynchronously, while logOut clears the local session right away.
     */
    public static void logOutAll() {
        revokeFacebookPermissions();
        LoginManager.getInstance().logOut();
    }

    private static void revokeFacebookPermissions() {
        // A DELETE on this Graph path removes the permissions the current user granted to the app.
        final String graphPath = "/me/permissions/";
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no current token there is nothing to revoke, and only the local logout runs.
        if (accessToken != null) {
            GraphRequest revokePermissionsRequest =
                    new GraphRequest(accessToken, graphPath, null, HttpMethod.DELETE,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse graphResponse) {
                                    // Revocation errors are only logged as warnings; they never
                                    // reach the caller.
                                    if (graphResponse != null) {
                                        FacebookRequestError error =
                                                graphResponse.getError();
                                        if (error != null) {
                                            Logger.w(
                                                    SocialHelper.class.getSimpleName(),
                                                    error.getException());
                                        }
                                    }
                                }
                            });
            revokePermissionsRequest.executeAsync();
        }
    }
}
