// Stand-in for AppLovin MAX (not served by any registry reached here): what its interstitial and
// rewarded ads share. A load makes the ad ready and reports it; a show reports displayed, pays
// revenue, then (rewarded) the reward, then hidden; all posted, or failure while
// AppLovinSdk.failing is set. A destroyed ad reports nothing more.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * No request is made here: the failing switch alone decides the fill, unlike MAX, which loads
     * over the network.
     */
    public void loadAd() {
        AppLovinSdk.post(() -> {
            ready = !AppLovinSdk.failing;
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onAdLoaded(new MaxAd(adUnitId, format));
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        AppLovinSdk.post(() -> {
            MaxAd ad = new MaxAd(adUnitId, format);
            if (AppLovinSdk.failing) {
                if (listener != null) listener.onAdDisplayFailed(ad, new MaxError("show failed"));
                return;
            }
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            reward(ad);
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    void reward(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
