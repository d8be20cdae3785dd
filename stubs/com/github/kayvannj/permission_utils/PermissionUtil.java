// Stand-in for com.github.kayvannj.permission_utils, which no registry serves: asks for runtime
// permissions through an activity and runs onAllGranted's Func or onAnyDenied's. When all are
// granted already it runs at once. Otherwise it asks, and checks again when the activity resumes
// after the permission dialog, so the activity need not forward onRequestPermissionsResult.
package com.github.kayvannj.permission_utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static class PermissionRequest {
        private final Activity mActivity;
        private String[] mPermissions = new String[0];
        private Func mGranted;
        private Func mDenied;

        PermissionRequest(Activity activity) {
            mActivity = activity;
        }

        public PermissionRequest request(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public PermissionRequest onAllGranted(Func granted) {
            mGranted = granted;
            return this;
        }

        public PermissionRequest onAnyDenied(Func denied) {
            mDenied = denied;
            return this;
        }

        /**
         * Returns nothing in this stub, unlike the library, whose ask returns the request object
         * that the activity must pass onRequestPermissionsResult to.
         */
        public void ask(int requestCode) {
            if (allGranted()) {
                run(mGranted);
                return;
            }
            mActivity.getApplication().registerActivityLifecycleCallbacks(new ResumeWatcher());
            ActivityCompat.requestPermissions(mActivity, mPermissions, requestCode);
        }

        private boolean allGranted() {
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        private static void run(Func func) {
            if (func != null) {
                func.call();
            }
        }

        /**
         * The permission dialog pauses the activity; its next resume comes with the answer.
         */
        private class ResumeWatcher implements Application.ActivityLifecycleCallbacks {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == mActivity) {
                    mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    // The answer comes from checking every permission again, so any one still
                    // missing runs the denied Func; the library decides from the grant results it
                    // is handed instead.
                    run(allGranted() ? mGranted : mDenied);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mActivity) {
                    mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        }
    }
}
