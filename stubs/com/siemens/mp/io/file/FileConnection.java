// Stand-in for the Siemens phones' file API, com.siemens.mp.io.file.FileConnection, on the desktop
// FileConnectionImpl. Its methods declare no checked exceptions, yet an I/O error still comes out as
// the IOException itself, which the JSR-75 callers of the same connection catch.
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

    // Throws e itself; the return type only lets each caller say "throw failed(e)".
    private static RuntimeException failed(IOException e) {
        FileConnection.<RuntimeException>raise(e);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable e) throws T {
        throw (T) e;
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
