package com.melrevo.lucidapp.module.splash;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.common.base.BaseNavigationFragment;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.login.LoginActivity;

import java.util.HashMap;

public class SplashFragment extends BaseNavigationFragment<SplashNavigation> {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Maps each permission to a request code. The map and counter are static, so codes stay fixed
     * for the process lifetime across fragment instances.
     */
    private static final HashMap<String, Integer> PERMISSION_MAP = new HashMap<>();

    private static int sNextRequestCode = 0;

    private final Handler mHandler = new Handler();

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_splash;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so after each permission dialog closes the check repeats.
        // Navigation happens only once everything is granted, 500 ms later.
        if (requestAllPermissions()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.onSplashFinished();
                }
            }, 500L);
        }
    }

    /**
     * The pending navigation is dropped; the next resume posts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A permission refused for good (no rationale is to be shown any more) would be asked for
     * again at each resume and refused at once, so the splash closes instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(permissions[0])) {
            getActivity().finish();
        }
    }


    /**
     * Asks for the first missing permission only and returns false. It returns true only when all
     * are granted, and false when detached or finishing.
     */
    private boolean requestAllPermissions() {
        Log.d(TAG, "Requesting permissions");
        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "Null activity");
            return false;
        }

        for (String permission : getRequiredPermissions()) {
            if (!PERMISSION_MAP.containsKey(permission)) {
                // Codes are assigned on first sight: in a fresh process CAMERA gets 0, READ 1,
                // WRITE 2.
                PERMISSION_MAP.put(permission, sNextRequestCode++);
            }

            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, PERMISSION_MAP.get(permission));
                return false;
            }
        }

        Log.d(TAG, "Requesting permissions complete");
        return true;
    }


    /**
     * Permissions are requested in this order.
     */
    protected String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }
}
