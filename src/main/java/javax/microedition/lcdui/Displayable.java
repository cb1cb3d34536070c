/*
 * Holds a title and one command listener for its Screen subclasses; commands added or removed are
 * not kept.
 */
package javax.microedition.lcdui;

public class Displayable {
    protected String title = "";
    private CommandListener commandListener;
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setCommandListener(CommandListener listener) { this.commandListener = listener; }
    public void addCommand(Command cmd) {}
    public void removeCommand(Command cmd) {}
    /**
     * Only cmdListener is stored; softkeyListener is dropped.
     */
    public void setCommandListener(CommandListener cmdListener, CommandListener softkeyListener) {
        this.commandListener = cmdListener;
    }
    protected CommandListener getCommandListener() { return commandListener; }
}
