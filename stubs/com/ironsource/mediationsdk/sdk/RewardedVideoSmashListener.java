/* Stand-in for the ad-mediation SDK's rewarded-video listener (not rebuilt here). */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface RewardedVideoSmashListener {
    void onRewardedVideoInitSuccess();

    void onRewardedVideoInitFailed(IronSourceError error);

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailed(IronSourceError error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdClosed();
}
