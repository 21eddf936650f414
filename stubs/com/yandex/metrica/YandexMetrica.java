// Stand-in for the Yandex Metrica SDK (not served by any registry reached here): each call is
// written to logcat under "YandexMetrica" with its arguments.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {
    /**
     * Only logs the key here, unlike Yandex Metrica, which starts reporting.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i("YandexMetrica", "activate " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i("YandexMetrica", "enableActivityAutoTracking");
    }
}
