/* Stand-in for the ad-mediation SDK's logger (not rebuilt here): verbose lines go to Logcat. */
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    ADAPTER_API,
    INTERNAL;

    public void verbose(String message) {
        Log.v(name(), message);
    }
}
