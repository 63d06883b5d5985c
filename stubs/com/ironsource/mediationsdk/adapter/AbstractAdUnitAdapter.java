/*
 * Stand-in for the ad-mediation SDK's ad-unit adapter base (not rebuilt here): what the
 * interstitial and rewarded-video adapter bases share.
 */
package com.ironsource.mediationsdk.adapter;

import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.IronSource;
import org.json.JSONObject;

public abstract class AbstractAdUnitAdapter<T> {
    private final T adapter;

    protected AbstractAdUnitAdapter(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    protected String getConfigStringValueFromKey(JSONObject config, String key) {
        return config.optString(key);
    }

    protected String getAdUnitIdMissingErrorString(String key) {
        return "Missing params - " + key;
    }

    protected void postOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract void onNetworkInitCallbackSuccess();

    public abstract void onNetworkInitCallbackFailed(String error);

    public abstract void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config);
}
