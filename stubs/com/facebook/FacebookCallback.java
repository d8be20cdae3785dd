// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): receives a login's
// outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
