/*
 * Base class for applications: subclasses supply start, pause and destroy, while the notify and
 * resume methods do nothing and getAppProperty always returns null.
 */
package javax.microedition.midlet;

public abstract class MIDlet {
    protected abstract void startApp() throws MIDletStateChangeException;
    protected abstract void pauseApp();
    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;
    public final void notifyDestroyed() {}
    public final void notifyPaused() {}
    public final String getAppProperty(String key) { return null; }
    public final void resumeRequest() {}
}
