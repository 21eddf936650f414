// Stand-in for AppLovin MAX (not served by any registry reached here): a banner is a plain View;
// a load reports to its listener and, the banner being on screen, pays revenue; all posted.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Revenue is paid right at load here, unlike MAX, which pays on impression.
     */
    public void loadAd() {
        AppLovinSdk.post(() -> {
            if (AppLovinSdk.failing) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
            if (listener != null) listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    /**
     * Does nothing here, unlike MAX, whose destroy releases the banner.
     */
    public void destroy() {
    }
}
