// Stand-in for the phone's MIDP javax.microedition.lcdui.Command: no keys are shown on the desktop.
package javax.microedition.lcdui;

public class Command {
    public static final int CANCEL = 3;
    public Command(String label, int commandType, int priority) {}
}
