// Stand-in for the phone's MIDP javax.microedition.midlet.MIDletStateChangeException.
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
}
