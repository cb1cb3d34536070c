// Stand-in for the phone's JSR-75 javax.microedition.io.file.ConnectionClosedException.
package javax.microedition.io.file;

public class ConnectionClosedException extends RuntimeException {
}
