/*
 * onCreate starts analytics, the session tracker, a bottom banner strip and then the gate, in that
 * order. The lifecycle callbacks pass on to the ad manager and the tracker.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.AnalyticsInitializer;
import app.core.AppGate;
import app.core.SessionStarter;
import app.core.SessionTracker;

/**
 * The launcher activity: starts analytics, session tracking, the ads and the start-up gate.
 */
public class AppActivity extends Activity {
    public AdManager adManager;
    public SessionTracker sessionTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AnalyticsInitializer().init2(getApplication(), "YOUR_APPSFLYER_DEV_KEY", "YOUR_KOCHAVA_APP_GUID", "YOUR_YANDEX_METRICA_API_KEY");
        sessionTracker = new SessionTracker(getApplication());

        adManager = new AdManager(this);
        // Full width, wrapped height and bottom gravity keep the ad strip along the bottom edge of
        // the content frame.
        addContentView(adManager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adManager.setActivity(this);
        adManager.setDefaultAds();

        // Set before the gate runs, because a session started from there reads this static to find
        // the activity.
        SessionStarter.activity = this;
        new AppGate().proceed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume();
        sessionTracker.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause();
        sessionTracker.onPause();
    }

    @Override
    protected void onDestroy() {
        // The tracker ends before super.onDestroy, and after destroy the asset server no longer
        // runs, as AppActivityTest checks.
        sessionTracker.onExit();
        super.onDestroy();
    }
}
