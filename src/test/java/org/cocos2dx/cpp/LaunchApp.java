/*
 * Boots the app under Robolectric the way a launcher would. It resolves the launch intent, takes
 * that activity through full setup, then runs simulated time while logcat is echoed to standard
 * output.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test (its name matches no surefire include pattern): starts the launcher activity named in
 * AndroidManifest.xml and prints logcat. Run: mvn -q test -Dtest=LaunchApp
 * Optional: -Dlaunch.seconds=N (main-looper time to run, default 30).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Log calls are printed as they happen instead of only being collected.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity for " + app.getPackageName());
        }
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launching " + cls.getName() + " in " + app.getPackageName());
        Robolectric.buildActivity(cls, intent).setup();
        // Advances the simulated main-looper clock, running tasks as they fall due, without
        // waiting that long in real time.
        ShadowLooper.idleMainLooper(Long.getLong("launch.seconds", 30), TimeUnit.SECONDS);
        System.out.println("Done.");
    }
}
