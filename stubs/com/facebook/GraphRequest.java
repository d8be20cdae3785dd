// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): a Graph request,
// answered by FacebookStandIn (which also records it) with the callback on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters == null ? new Bundle() : parameters;
        mHttpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        mCallback = callback;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public String getGraphPath() {
        return mGraphPath;
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    public void executeAsync() {
        final GraphResponse response = FacebookStandIn.answer(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        });
    }
}
