package com.melrevo.lucidapp;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * The host's part: Retrofit tells Android from the JVM by the VM's name, so on this JVM it would
 * call back on OkHttp's threads. On Android, where the app runs, callbacks come on the main
 * thread, and the app's callbacks touch views there.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable runnable) {
                mainThread.post(runnable);
            }
        };
    }
}
