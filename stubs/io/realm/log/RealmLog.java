// Stand-in for Realm's io.realm.log.RealmLog (the real library needs Android native code).
package io.realm.log;

import android.util.Log;

public final class RealmLog {
    private RealmLog() {
    }

    public static void debug(String message, Object... args) {
        Log.d("REALM", String.format(message, args));
    }
}
