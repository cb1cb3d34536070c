package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileConnectionHandle extends FileAccess {
    private FileConnection connection;

    public FileConnectionHandle() {
        super(Connector.READ, Connector.WRITE, Connector.READ_WRITE);
        this.connection = null;
    }

    public final void open(String path, int mode) throws IOException {
        this.connection = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(path).toString(), mode);
    }
    public final void close() throws IOException {
        this.connection.close();
        // Clearing the field means any later call needs a fresh open first.
        this.connection = null;
    }

    public final Enumeration list(String path, boolean includeHidden) throws IOException {
        // includeHidden is not passed on: the connection is always asked to list hidden entries
        // too.
        return this.connection.list(path, true);
    }
    public final InputStream openInputStream() throws IOException {
        return this.connection.openInputStream();
    }
    public final OutputStream openOutputStream() throws IOException {
        return this.connection.openOutputStream();
    }
    public final boolean exists() {
        return this.connection.exists();
    }
    public final void delete() throws IOException {
        this.connection.delete();
    }
    public final void create() throws IOException {
        this.connection.create();
    }
    public final void rename(String newName) throws IOException {
        this.connection.rename(newName);
    }
    public final long fileSize() throws IOException {
        return this.connection.fileSize();
    }
    public final void mkdir() throws IOException {
        this.connection.mkdir();
    }
}
