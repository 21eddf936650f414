/*
 * Checks that init2 starts each analytics SDK once per process, and that an SDK given an empty key
 * is skipped and counted in shared preferences.
 */
package app.core;

import static org.cocos2dx.cpp.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsInitializerTest {

    @Test
    public void eachSdkStartsOncePerProcessAndAnEmptyKeyIsMarkedAndSkipped() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is static and outlives earlier tests, so it is cleared to make the first call
        // here really initialize.
        AnalyticsInitializer.initialized = false;
        new AnalyticsInitializer().init2(app, "af-key", "", "ya-key");
        new AnalyticsInitializer().init2(app, "af-key-2", "ko-key-2", "ya-key-2");

        assertEquals(List.of("YandexMetrica activate ya-key", "YandexMetrica enableActivityAutoTracking",
                "AppsFlyer init af-key null", "AppsFlyer start"), logs("YandexMetrica", "Kochava", "AppsFlyer"));
        // The second call's keys never appear. The skipped Kochava start leaves 1 under "d" plus
        // its type in the "MP" preferences.
        assertEquals(1, app.getSharedPreferences("MP", Context.MODE_PRIVATE).getInt("d" + AnalyticsInitializer.TYPE_KOCHAVA, 0));
    }
}
