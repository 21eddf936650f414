// Stand-in for AppLovin MAX (not served by any registry reached here): a shown ad, with its unit
// id, network, format and revenue.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    /**
     * Fixed in this stub; the SDK reports each impression's revenue.
     */
    public double getRevenue() {
        return 0.001;
    }
}
