/*
 * Stand-in for the ad-mediation SDK's context provider (the mediation SDK is an ad service, not
 * rebuilt here): the host sets the activity in front, and adapters read it.
 */
package com.ironsource.environment;

import android.app.Activity;

public class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();
    private volatile Activity currentActiveActivity;

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActiveActivity() {
        return currentActiveActivity;
    }

    public void setCurrentActiveActivity(Activity activity) {
        currentActiveActivity = activity;
    }
}
