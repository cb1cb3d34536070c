// Stand-in for the phone's JSR-75 javax.microedition.io.file.IllegalModeException.
package javax.microedition.io.file;

public class IllegalModeException extends RuntimeException {
}
