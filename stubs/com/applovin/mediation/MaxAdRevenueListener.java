// Stand-in for AppLovin MAX (not served by any registry reached here).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
