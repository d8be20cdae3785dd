// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): keeps the
// application context for the stand-in's files.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    static Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
