/*
 * Starts the asset server for the static activity, and AppActivity must set that field before any
 * start.
 */
package app.core;

import android.app.Activity;

/**
 * Starts a session: the local asset server, serving the assets of the activity the start sets.
 */
public class SessionStarter {

    public static Activity activity;

    public void startSession() {
        LocalHttpServer.startServerInBackground(activity, new SessionHook());
    }
}
