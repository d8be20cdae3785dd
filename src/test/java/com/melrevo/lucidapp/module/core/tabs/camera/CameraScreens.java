package com.melrevo.lucidapp.module.core.tabs.camera;

import android.content.Intent;
import android.os.Looper;


import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waiting for the camera: its answers come on OkHttp's and the UDP receiver's threads and are
 * posted to the main looper, which runs here 50 ms of its clock for every 50 ms of real time.
 */
class CameraScreens {

    private static final long STEP_MILLIS = 50;
    private static final long TIMEOUT_MILLIS = 30000;

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long waited = 0; waited < TIMEOUT_MILLIS; waited += STEP_MILLIS) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MILLIS, TimeUnit.MILLISECONDS);
        }
        fail("waited " + TIMEOUT_MILLIS + " ms in vain");
    }


    static void run(long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += STEP_MILLIS) {
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    static Intent waitForStartedActivity() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
