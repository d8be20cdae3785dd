/*
 * Posts a local photo or video to the current Facebook user's timeline through the Graph API,
 * first getting the publish_actions permission when the current access token lacks it. share
 * checks the token, runs the permission login when needed, and then calls shareInternal, which
 * reads the whole file into a request and posts it asynchronously. Login results arrive through
 * the CallbackManager, so the host must forward its onActivityResult to this object. Every outcome
 * reaches the caller as a GeneralResponse that holds either the result or a throwable.
 */
package com.melrevo.lucidapp.module.core.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FacebookShareManager {

    private static final String PERMISSION_PUBLISH_ACTIONS = "publish_actions";

    /**
     * There is one CallbackManager per instance, and the login callback is registered against it,
     * so login results reach this instance's listener only when activity results are forwarded
     * here.
     */
    private CallbackManager mCallbackManager;

    public FacebookShareManager() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    public static void init(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    public void askForSharePermission(Fragment fragment, final Listener<LoginResult> listener) {
        List<String> permissionNeeds = new ArrayList<>();

        permissionNeeds.add(PERMISSION_PUBLISH_ACTIONS);

        // A new callback is registered on each call: success maps to the LoginResult, cancel to a
        // RuntimeException and an error to the FacebookException.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onResult(new GeneralResponse<LoginResult>(loginResult));
            }

            @Override
            public void onCancel() {
                listener.onResult(new GeneralResponse<LoginResult>(new RuntimeException("Cancelled")));
            }

            @Override
            public void onError(FacebookException error) {
                listener.onResult(new GeneralResponse<LoginResult>(error));
            }
        });

        // Starts the login flow from the fragment, asking only for publish_actions; the result
        // comes back through the fragment's activity result.
        LoginManager.getInstance().logInWithPublishPermissions(fragment, permissionNeeds);
    }

    public void revokeSharePermission(final Listener<GraphResponse> listener) {
        // Sends a DELETE for the publish_actions permission with the current access token; a Graph
        // error is turned into its exception, and otherwise the raw response is delivered.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/permissions/publish_actions",
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        if ( graphResponse.getError() != null ) {
                            listener.onResult(new GeneralResponse<GraphResponse>(graphResponse.getError().getException()));
                        } else {
                            listener.onResult(new GeneralResponse<GraphResponse>(graphResponse));
                        }
                    }
                });
        request.executeAsync();
    }

    public void share(Fragment fragment, final ShareItem shareItem, final Listener<GraphResponse> listener) {

        if ( AccessToken.getCurrentAccessToken() == null ||
             !AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_PUBLISH_ACTIONS) ) {
            askForSharePermission(fragment, new Listener<LoginResult>() {
                @Override
                public void onResult(GeneralResponse<LoginResult> response) {
                    if ( response.isSuccess() ) {
                        shareInternal(shareItem, listener);
                    } else {
                        // After a failed or cancelled login, the login's throwable is passed on
                        // and nothing is posted.
                        listener.onResult(new GeneralResponse<GraphResponse>(response.getThrowable()));
                    }
                }
            });
        } else {
            shareInternal(shareItem, listener);
        }
    }

    private void shareInternal(ShareItem shareItem, final Listener<GraphResponse> listener) {

        final File file = shareItem.getFile();
        // A missing file ends here with an error response, and no request is made.
        if ( !file.exists() ) {
            listener.onResult(new GeneralResponse<GraphResponse>(new RuntimeException("No share file")));
            return;
        }

        byte[] data = null;
        try {
            // The whole file is read into memory; a read failure is reported through the listener
            // and stops the post.
            data = FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            listener.onResult(new GeneralResponse<GraphResponse>(e));
            return;
        }
        Bundle params = new Bundle();
        params.putString("title", shareItem.getTitle());
        params.putString("caption", shareItem.getDescription());
        // The file bytes are stored in the request parameters under the file's absolute path as
        // the key.
        params.putByteArray(file.getAbsolutePath(), data);
        params.putString("access_token", AccessToken.getCurrentAccessToken().getToken());
        params.putBoolean("allow_spherical_photo", true);

        String path = "me/photos";
        // Videos go to me/videos and everything else goes to me/photos, as decided by
        // Utils.isVideoFile.
        if ( Utils.isVideoFile(file) ) {
            path = "me/videos";
        }

        final GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                path,
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {

                    public void onCompleted(GraphResponse response) {
                        // A Graph error becomes its exception; otherwise the response is delivered
                        // as a success.
                        if ( response.getError() == null ) {
                            listener.onResult(new GeneralResponse<GraphResponse>(response));
                        } else {
                            listener.onResult(new GeneralResponse<GraphResponse>(response.getError().getException()));
                        }
                    }

                });

        request.executeAsync();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host must call this from its own onActivityResult, or the login callback never
        // fires.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
