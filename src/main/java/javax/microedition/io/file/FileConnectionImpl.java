/*
 * Implements FileConnection over a single java.io.File, which rename can swap for another path.
 * Most operations call checkOpen first, so once close has run they throw
 * ConnectionClosedException; some, such as getName, getURL and lastModified, skip that check.
 * Listing turns the filter's asterisks into regex wildcards. The two output-stream methods differ:
 * the plain one replaces the file's content, while the offset one writes into it.
 */
package javax.microedition.io.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

public class FileConnectionImpl implements FileConnection {
    private File file;
    /**
     * Cleared by close and never set again; checkOpen reads it.
     */
    private boolean open = true;

    public FileConnectionImpl(String path) {
        file = new File(path);
    }

    private void checkOpen() {
        if (!open) throw new ConnectionClosedException();
    }

    public boolean exists() {
        checkOpen();
        return file.exists();
    }

    public void create() throws IOException {
        checkOpen();
        File parent = file.getParentFile();
        // Missing parent directories are made first so createNewFile can succeed for a nested
        // path; an existing file is left as it is.
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (!file.exists()) file.createNewFile();
    }

    public void mkdir() throws IOException {
        checkOpen();
        if (!file.exists()) file.mkdirs();
    }

    public void delete() throws IOException {
        checkOpen();
        if (file.exists()) file.delete();
    }

    public void rename(String newName) throws IOException {
        checkOpen();
        File parent = file.getParentFile();
        File dest;
        // A name containing either slash is taken as a full path; a bare name stays in the same
        // directory, so a/b.txt renamed to c.txt becomes a/c.txt.
        if (newName.indexOf('/') >= 0 || newName.indexOf('\\') >= 0)
            dest = new File(newName);
        else
            dest = new File(parent, newName);
        if (file.exists()) file.renameTo(dest);
        // The field moves to the new path even when nothing was on disk, so later calls act on the
        // new name.
        file = dest;
    }

    public long fileSize() throws IOException {
        checkOpen();
        return file.exists() ? file.length() : 0;
    }

    public long lastModified() {
        return file.exists() ? file.lastModified() : 0;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getURL() {
        return "file:///" + file.getPath().replace('\\', '/');
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public long directorySize(boolean includeSubdirs) throws IOException {
        return 0;
    }

    public long totalSize() throws IOException {
        return 0;
    }

    public long availableSize() throws IOException {
        return 0;
    }

    public long usedSize() throws IOException {
        return 0;
    }

    public Enumeration list() throws IOException {
        return list("*", false);
    }

    public Enumeration list(String filter, boolean includeHidden) throws IOException {
        checkOpen();
        Vector result = new Vector();
        File[] files = file.listFiles();
        // listFiles gives null when the path is not a readable directory, and that case yields an
        // empty enumeration.
        if (files == null) return result.elements();
        // '*' matches any run of characters; everything else matches itself.
        String pattern = Pattern.quote(filter).replace("*", "\\E.*\\Q");
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (!includeHidden && files[i].isHidden()) continue;
            // The filter is matched against the listed name, so "*/" keeps only directories.
            if (!(files[i].isDirectory() ? name + "/" : name).matches(pattern)) continue;
            // Directories are returned with a trailing slash, the same form the filter was matched
            // against.
            if (files[i].isDirectory()) result.addElement(name + "/");
            else result.addElement(name);
        }
        return result.elements();
    }

    public void setReadable(boolean readable) throws IOException {
        file.setReadable(readable);
    }

    public void setWritable(boolean writable) throws IOException {
        file.setWritable(writable);
    }

    public void truncate(long byteOffset) throws IOException {
        checkOpen();
    }

    public InputStream openInputStream() throws IOException {
        checkOpen();
        return new FileInputStream(file);
    }

    public DataInputStream openDataInputStream() throws IOException {
        // Going through openInputStream keeps the closed-connection check; openDataOutputStream
        // does the same through openOutputStream.
        return new DataInputStream(openInputStream());
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    public OutputStream openOutputStream() throws IOException {
        checkOpen();
        File parent = file.getParentFile();
        // Parent directories are created so a new nested file can be written; FileOutputStream
        // then empties any existing file before writing.
        if (parent != null && !parent.exists()) parent.mkdirs();
        return new FileOutputStream(file);
    }

    public OutputStream openOutputStream(long byteOffset) throws IOException {
        checkOpen();
        // Writes start at byteOffset over the existing content, which is kept; closing the stream
        // closes the file too.
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(byteOffset);
        // The stream shares the RandomAccessFile's descriptor, so its first write lands at the
        // sought position.
        return new FileOutputStream(raf.getFD());
    }

    public void close() throws IOException {
        // Only marks the connection closed; streams opened earlier are separate objects and keep
        // working.
        open = false;
    }
}
