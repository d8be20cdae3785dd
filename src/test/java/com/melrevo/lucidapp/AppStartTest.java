package com.melrevo.lucidapp;

import android.app.Activity;

import com.melrevo.lucidapp.module.login.LoginActivity;
import com.melrevo.lucidapp.module.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
