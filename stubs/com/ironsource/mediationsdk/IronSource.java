/* Stand-in for the ad-mediation SDK's entry class (not rebuilt here): its ad units. */
package com.ironsource.mediationsdk;

public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }
}
