// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): hands activity
// results to what registered for their request code (LoginManager's login results).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /** Takes the activity result of a request code. */
    public interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> mHandlers = new HashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        mHandlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = mHandlers.get(requestCode);
        return handler != null && handler.onActivityResult(resultCode, data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
