/* Stand-in for the ad-mediation SDK's error builder (not rebuilt here). */
package com.ironsource.mediationsdk.utils;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ErrorBuilder {
    public static final int ERROR_CODE_INIT_FAILED = 508;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    public static final int ERROR_CODE_LOAD_FAILED = 510;
    public static final int ERROR_CODE_SHOW_FAILED = 511;

    public static IronSourceError buildInitFailedError(String message, String adUnit) {
        return new IronSourceError(ERROR_CODE_INIT_FAILED, adUnit + " init failed: " + message);
    }

    public static IronSourceError buildNoAdsToShowError(String adUnit) {
        return new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, adUnit + " show failed: no ads to show");
    }

    public static IronSourceError buildLoadFailedError(String adUnit, String message) {
        return new IronSourceError(ERROR_CODE_LOAD_FAILED, adUnit + " load failed: " + message);
    }

    public static IronSourceError buildShowFailedError(String adUnit, String message) {
        return new IronSourceError(ERROR_CODE_SHOW_FAILED, adUnit + " show failed: " + message);
    }
}
