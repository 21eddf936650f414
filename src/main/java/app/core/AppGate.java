/*
 * Because isAllowed() returns true, StartupRouter always takes its session branch when it is
 * reached through proceed().
 */
package app.core;

/**
 * Gate whose check always passes; proceed() hands over to StartupRouter.
 */
public class AppGate {

    public boolean isAllowed() {
        return true;
    }

    public void proceed() {
        new StartupRouter().route();
    }
}
