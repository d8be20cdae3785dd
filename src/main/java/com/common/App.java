/*
 * Holds the running Application in a static field so any code can reach it through single(), and
 * gives subclasses an init() hook that runs at startup.
 */
package com.common;

import android.app.Application;

import com.common.utils.Logger;

/**
 * Base application class
 */
public class App extends Application {
    private static App sInstance;

    /**
     * @return current application instance
     */
    public static App single(){
        if(sInstance == null){
            Logger.e(App.class, "WARNING! App instance is null. Make sure to reference it in manifest file in order to initialize the instance. " +
                    "Make sure <application name=\"com.common.App\"> or it's subclass is used in the application");
        }
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init() so subclass init code can already call single(); if onCreate has
        // not run, single() logs an error and returns null.
        sInstance = this;
        init();
    }

    protected void init(){

    }
}
