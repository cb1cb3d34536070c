// Stand-in for the Siemens phones' file API, com.siemens.mp.io.file.FileConnection, on the desktop
// FileConnectionImpl. Its methods throw no checked exceptions, so an I/O error comes out unchecked.
package com.siemens.mp.io.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.file.FileConnectionImpl;

public class FileConnection extends FileConnectionImpl {
    public FileConnection(String path) {
        super(path);
    }

    private static RuntimeException failed(IOException e) {
        return new RuntimeException(e.toString());
    }

    public void close() {
        try { super.close(); } catch (IOException e) { throw failed(e); }
    }
    public Enumeration list(String filter, boolean includeHidden) {
        try { return super.list(filter, includeHidden); } catch (IOException e) { throw failed(e); }
    }
    public InputStream openInputStream() {
        try { return super.openInputStream(); } catch (IOException e) { throw failed(e); }
    }
    public OutputStream openOutputStream() {
        try { return super.openOutputStream(); } catch (IOException e) { throw failed(e); }
    }
    public void delete() {
        try { super.delete(); } catch (IOException e) { throw failed(e); }
    }
    public void create() {
        try { super.create(); } catch (IOException e) { throw failed(e); }
    }
    public void rename(String newName) {
        try { super.rename(newName); } catch (IOException e) { throw failed(e); }
    }
    public long fileSize() {
        try { return super.fileSize(); } catch (IOException e) { throw failed(e); }
    }
    public void mkdir() {
        try { super.mkdir(); } catch (IOException e) { throw failed(e); }
    }
}
