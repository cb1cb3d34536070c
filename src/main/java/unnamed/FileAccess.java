/*
 * Wraps whichever phone file API is present behind one abstract file handle. The static rootType
 * is set once, when the class loads, by trying to load each FileConnection class in turn, and
 * newInstance picks a backend from it. Each backend passes the mode constants of its own API
 * through the constructor. Callers open one path, use the stream and query methods on it, then
 * close it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * One file handle on whichever file API the phone has. Paths are given without "file:///"; each
 * backend adds it.
 */
public abstract class FileAccess {
    /**
     * 1 for the JSR-75 file API, 2 for the Siemens one, 0 for neither. Found once, JSR-75 first.
     */
    public static int rootType = findRootType();

    /**
     * Backend-specific constants, handed back to open as its mode argument.
     */
    public final int readMode, writeMode, readWriteMode;

    public FileAccess(int readMode, int writeMode, int readWriteMode) {
        this.readMode = readMode;
        this.writeMode = writeMode;
        this.readWriteMode = readWriteMode;
    }

    private static int findRootType() {
        String[] apis = { "javax.microedition.io.file.FileConnection", "com.siemens.mp.io.file.FileConnection" };
        for (int i = 0; i < apis.length; i++) {
            try {
                Class.forName(apis[i]);
                return i + 1;
            } catch (ClassNotFoundException e) {
            }
        }
        return 0;
    }

    public static FileAccess newInstance() {
        // Any value other than 2, including 0 when neither API loaded, gets the JSR-75 handle.
        // rootType is public and not final, so the choice follows its value at call time.
        if (rootType == 2) return new SiemensFileConnection();
        return new FileConnectionHandle();
    }

    public abstract void open(String path, int mode) throws IOException;
    public abstract void close() throws IOException;
    public abstract Enumeration list(String path, boolean includeHidden) throws IOException;
    public abstract InputStream openInputStream() throws IOException;
    public abstract OutputStream openOutputStream() throws IOException;
    public abstract boolean exists();
    public abstract void delete() throws IOException;
    public abstract void create() throws IOException;
    public abstract void rename(String newName) throws IOException;
    public abstract long fileSize() throws IOException;
    public abstract void mkdir() throws IOException;
}
