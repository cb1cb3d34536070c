// Stand-in for the phone's MIDP javax.microedition.lcdui.CommandListener: nothing here fires commands.
package javax.microedition.lcdui;

public interface CommandListener {
}
