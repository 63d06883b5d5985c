/* Stand-in for the ad-mediation SDK's bidding-data callback (not rebuilt here). */
package com.ironsource.mediationsdk.bidding;

import java.util.Map;

public interface BiddingDataCallback {
    void onSuccess(Map<String, Object> biddingData);

    void onFailure(String reason);
}
