package unnamed;

import com.siemens.mp.io.file.FileConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;

public final class SiemensFileConnection extends FileAccess {

    private FileConnection connection;

    public SiemensFileConnection() {
        super(Connector.READ, Connector.WRITE, Connector.READ_WRITE);
        this.connection = null;
    }

    public final void open(String path, int mode) throws IOException {
        this.connection = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(path).toString(), mode);
    }
    public final void close() {
        this.connection.close();
        // After close the field is null, so any further call needs a new open.
        this.connection = null;
    }

    public final Enumeration list(String path, boolean includeHidden) {
        // includeHidden is not passed on: hidden entries are always requested.
        return this.connection.list(path, true);
    }
    public final InputStream openInputStream() {
        return this.connection.openInputStream();
    }
    public final OutputStream openOutputStream() {
        return this.connection.openOutputStream();
    }
    public final boolean exists() {
        return this.connection.exists();
    }
    public final void delete() {
        this.connection.delete();
    }
    public final void create() {
        this.connection.create();
    }
    public final void rename(String newName) {
        this.connection.rename(newName);
    }
    public final long fileSize() {
        return this.connection.fileSize();
    }
    public final void mkdir() {
        this.connection.mkdir();
    }
}
