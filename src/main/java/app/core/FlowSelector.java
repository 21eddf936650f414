package app.core;

public class FlowSelector {

    public void runLegacyFlow() {
        SessionHook ss = new SessionHook();
        ss.onHook();
    }

    public void runMainFlow() {
        SessionStarter temp = new SessionStarter();
        temp.startSession();
    }
}
