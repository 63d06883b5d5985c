/* Stand-in for the ad-mediation SDK's interstitial listener (not rebuilt here). */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialSmashListener {
    void onInterstitialInitSuccess();

    void onInterstitialInitFailed(IronSourceError error);

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdOpened();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();
}
