// Stand-in for Yandex Mobile Ads (not served by any registry reached here).
package com.yandex.mobile.ads.banner;

public class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();
}
