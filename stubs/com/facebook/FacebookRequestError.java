// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): why the stand-in
// refused a Graph request.
package com.facebook;

public class FacebookRequestError {
    private final FacebookException mException;

    FacebookRequestError(String message) {
        mException = new FacebookException(message);
    }

    public FacebookException getException() {
        return mException;
    }
}
