// Stand-in for Yandex Mobile Ads (not served by any registry reached here): a banner is a plain
// View; a load reports to its listener, posted.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class BannerAdView extends View {
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    /**
     * The size and ad-unit setters ignore their argument here, unlike Yandex.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (MobileAds.failing) {
                listener.onAdFailedToLoad(new AdRequestError());
            } else {
                listener.onAdLoaded();
            }
        });
    }

    /**
     * Does nothing here, unlike Yandex, which frees the banner.
     */
    public void destroy() {
    }
}
