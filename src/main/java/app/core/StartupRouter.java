/*
 * Picks the startup path from AppGate; since isAllowed() returns true, SessionStarter.startSession
 * always runs.
 */
package app.core;

/**
 * Starts a session when the gate allows it, otherwise runs the main flow.
 */
public class StartupRouter {

    public void route() {
        if (new AppGate().isAllowed()) {
            new SessionStarter().startSession();
        } else {
            new FlowSelector().runMainFlow();
        }
    }
}
