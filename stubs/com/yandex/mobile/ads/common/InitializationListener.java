// Stand-in for Yandex Mobile Ads (not served by any registry reached here).
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
