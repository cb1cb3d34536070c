/*
 * Declares the operations a connection to one file or directory offers on top of StreamConnection:
 * checking and changing its existence, name and permissions, reading sizes and timestamps, listing
 * directory entries, truncating, and opening byte streams for reading or writing, either from the
 * start or from a byte offset. FileConnectionImpl implements it over java.io.File, and close ends
 * the connection for later calls.
 */
package javax.microedition.io.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.StreamConnection;

public interface FileConnection extends StreamConnection {
    boolean exists();
    void create() throws IOException;
    void mkdir() throws IOException;
    void delete() throws IOException;
    void rename(String newName) throws IOException;
    long fileSize() throws IOException;
    long lastModified();
    String getName();
    String getPath();
    String getURL();
    boolean isDirectory();
    boolean isHidden();
    long directorySize(boolean includeSubDirs) throws IOException;
    long totalSize() throws IOException;
    long availableSize() throws IOException;
    long usedSize() throws IOException;
    Enumeration list() throws IOException, IllegalModeException;
    Enumeration list(String filter, boolean includeHidden) throws IOException, IllegalModeException;
    void setReadable(boolean readable) throws IOException;
    void setWritable(boolean writable) throws IOException;
    void truncate(long byteOffset) throws IOException;
    InputStream openInputStream() throws IOException;
    OutputStream openOutputStream() throws IOException;
    OutputStream openOutputStream(long byteOffset) throws IOException;
    void close() throws IOException;
}
