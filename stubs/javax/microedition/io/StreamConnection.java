// Stand-in for the phone's CLDC javax.microedition.io.StreamConnection.
package javax.microedition.io;

public interface StreamConnection extends Connection {
}
