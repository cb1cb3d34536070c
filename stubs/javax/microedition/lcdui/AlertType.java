// Stand-in for the phone's MIDP javax.microedition.lcdui.AlertType: only named by the desktop screens.
package javax.microedition.lcdui;

public class AlertType {
}
