// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): a failure.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
