/*
 * Two entry points, each handing off to one session class.
 */
package app.core;

public class FlowSelector {

    public void runLegacyFlow() {
        new SessionHook().onHook();
    }

    public void runMainFlow() {
        new SessionStarter().startSession();
    }
}
