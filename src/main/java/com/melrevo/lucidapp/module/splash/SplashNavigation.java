/*
 * Callback the splash screen uses to tell its host it is done.
 */
package com.melrevo.lucidapp.module.splash;

public interface SplashNavigation {
    void onSplashFinished();
}
