// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): the answer to a
// Graph request; no error means the request was accepted.
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError mError;

    GraphResponse(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
