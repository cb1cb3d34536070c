// Stand-in for the phone's CLDC javax.microedition.io.Connector, for file:/// URLs only: the rest of
// the URL is the desktop path as given, absolute or relative. The connection serves both the JSR-75
// and the Siemens file API, so either FileAccess backend runs on it.
package javax.microedition.io;

public class Connector {
    public static final int READ = 1, WRITE = 2, READ_WRITE = 3;
    public static Connection open(String url, int mode) {
        return new com.siemens.mp.io.file.FileConnection(url.substring("file:///".length()));
    }
}
