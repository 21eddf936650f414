// Stand-in for AppLovin MAX (not served by any registry reached here): a show grants the reward
// before the ad is hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    /**
     * Returns a new ad on every call, unlike MAX, which reuses one ad per ad unit ID.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        listen(listener);
    }

    @Override
    void reward(MaxAd ad) {
        if (listener != null) listener.onUserRewarded(ad, new MaxReward());
    }
}
