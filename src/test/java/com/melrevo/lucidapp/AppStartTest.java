package com.melrevo.lucidapp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.melrevo.lucidapp.module.login.LoginActivity;
import com.melrevo.lucidapp.module.login.LoginFragment;
import com.melrevo.lucidapp.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Launcher start with no one signed in: the splash gets its permissions allowed and hands
     * over to LoginActivity, which stays and shows the sign-in choices.
     */
    @Test
    public void theAppStartsAndShowsTheSignInScreen() throws Exception {
        Activity screen = StartApp.follow(null);

        assertTrue("ended on " + screen, screen instanceof LoginActivity);
        assertFalse(screen.isFinishing());
        assertTrue(((LoginActivity) screen).getCurrentFragment() instanceof LoginFragment);
        assertTrue(screen.findViewById(R.id.signin_email).isShown());
        assertTrue(screen.findViewById(R.id.signup_email).isShown());
        assertTrue(screen.findViewById(R.id.login_guess).isShown());
    }

    /**
     * A permission refused for good is not asked for again at each resume (that would loop, each
     * request refused at once): the splash closes.
     */
    @Test
    public void aPermissionRefusedForGoodClosesTheSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.pause();
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(request, shadowOf(controller.get()).getLastRequestedPermission());
        assertTrue(controller.get().isFinishing());
    }
}
