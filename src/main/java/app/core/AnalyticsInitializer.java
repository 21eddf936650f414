/*
 * Starts the Yandex, Kochava and AppsFlyer SDKs at most once per process and records handled SDK
 * slots in the "MP" shared preferences. init2 stores the Application and preferences in static
 * fields that markSdkInitialized, isSdkInitialized and initSdk all read, so it must run before any
 * of them. A slot whose key is null or empty is marked first, so initSdk skips it, and the other
 * slots are activated with their key. Within this class only empty keys are ever marked, so every
 * slot that has a key is activated on each process start.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.kochava.base.Tracker;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

/**
 * Initializes the Yandex, Kochava and AppsFlyer SDKs.
 */
public class AnalyticsInitializer {

    /**
     * Slot numbers for the three SDKs; each one also forms a preference key, e.g. 1 gives "d1".
     */
    public static int TYPE_YANDEX = 1;
    public static int TYPE_KOCHAVA = 2;
    public static int TYPE_APPSFLYER = 3;

    public static SharedPreferences prefs;
    public static Application app;
    public static boolean initialized;

    /**
     * Stores 1 under "d"+index. commit() writes synchronously, so a check made right after sees
     * the mark. prefs must already have been set by init2.
     */
    public final void markSdkInitialized(int index) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("d" + index, 1);
        editor.commit();
    }

    /**
     * Returns early for marked slots. An index other than 1, 2 or 3 matches no branch and does
     * nothing.
     */
    public final void initSdk(int index, String key) {
        if (isSdkInitialized(index)) {
            return;
        }

        if (index == TYPE_YANDEX) {
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(key).build();
            YandexMetrica.activate(app, config);
            YandexMetrica.enableActivityAutoTracking(app);
        } else if (index == TYPE_KOCHAVA) {
            Tracker.configure(new Tracker.Configuration(app).setAppGuid(key));
        } else if (index == TYPE_APPSFLYER) {
            AppsFlyerLib.getInstance().init(key, null, app);
            AppsFlyerLib.getInstance().start(app);
        }
    }

    /**
     * Initialize the analytics SDKs once.
     * An SDK whose key is empty is marked in preferences and skipped.
     *
     * @param app         Application instance
     * @param appsflyerId AppsFlyer dev key
     * @param kochavaId   Kochava app GUID
     * @param yandexId    Yandex API key
     */
    public void init2(Application app, String appsflyerId, String kochavaId, String yandexId) {
        // The static flag turns every later call into a no-op for the life of the process, even if
        // the keys differ.
        if (initialized) return;
        initialized = true;

        AnalyticsInitializer.app = app;
        prefs = app.getSharedPreferences("MP", Context.MODE_PRIVATE);

        // Marking the empty keys before the initSdk calls is what stops a null or empty key from
        // reaching an SDK.
        if (yandexId == null || yandexId.length() == 0) markSdkInitialized(TYPE_YANDEX);
        if (kochavaId == null || kochavaId.length() == 0) markSdkInitialized(TYPE_KOCHAVA);
        if (appsflyerId == null || appsflyerId.length() == 0) markSdkInitialized(TYPE_APPSFLYER);

        initSdk(TYPE_YANDEX, yandexId);
        initSdk(TYPE_KOCHAVA, kochavaId);
        initSdk(TYPE_APPSFLYER, appsflyerId);
    }

    /**
     * Reads "d"+index with a default of 0, so a slot never seen counts as not initialized.
     */
    public final boolean isSdkInitialized(int index) {
        return prefs.getInt("d" + index, 0) == 1;
    }
}
