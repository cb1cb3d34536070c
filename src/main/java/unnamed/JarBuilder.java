/*
 * The jar is built in memory on a thread the constructor starts. The manifest entry goes in first,
 * then the preverified classes, then the non-source files from src; compressedFlag decides whether
 * each entry is stored or deflated. The jad is then taken from the manifest lines plus the jar's
 * URL and size, and autorun is called with SDK.EDITOR. Any failure is appended to the form and
 * passed to buildFailed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.lcdui.Form;

import sdk.SDK;

/**
 * JAR stage: dist/<jarName> from build/manifest.mf, build/preverified and the resources under
 * src/, then dist/<jadName> describing it.
 */
public final class JarBuilder implements Runnable {
    private final SDK sdk;
    private final Form form = new Form("Jar");

    public JarBuilder(SDK sdk) {
        this.sdk = sdk;
        new Thread(this).start();
    }

    public void run() {
        try {
            String folder = this.sdk.projectFolder;
            byte[] manifest = SourceCompiler.readFile(folder + "/build/manifest.mf");
            ByteArrayOutputStream jar = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(jar);
            // The manifest goes first: the phone's installer reads it from the start of the jar.
            addEntry(zip, "META-INF/MANIFEST.MF", manifest);
            // The two trees share one entry namespace. A path found under both makes putNextEntry
            // throw for the duplicate name, and the stage fails.
            addFiles(zip, folder + "/build/preverified/", false);
            addFiles(zip, folder + "/src/", true);
            zip.close();
            // The zip stream is closed first so the central directory is in these bytes; their
            // length is the MIDlet-Jar-Size written below.
            byte[] jarBytes = jar.toByteArray();
            SourceCompiler.writeFile(folder + "/dist/" + this.sdk.jarName, jarBytes);
            this.form.append("Wrote dist/" + this.sdk.jarName + " (" + jarBytes.length + " bytes)\n");

            StringBuffer jad = new StringBuffer();
            // Splitting on an optional CR accepts either line ending. Every non-empty line except
            // Manifest-Version is copied with CRLF, so "MIDlet-1: A, , A\n\n" yields the single
            // line "MIDlet-1: A, , A\r\n".
            String[] lines = new String(manifest, "UTF-8").split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() > 0 && !lines[i].startsWith("Manifest-Version:")) jad.append(lines[i]).append("\r\n");
            }
            jad.append("MIDlet-Jar-URL: ").append(this.sdk.jarName).append("\r\n");
            jad.append("MIDlet-Jar-Size: ").append(jarBytes.length).append("\r\n");
            SourceCompiler.writeFile(folder + "/dist/" + this.sdk.jadName, jad.toString().getBytes("UTF-8"));
            this.form.append("Wrote dist/" + this.sdk.jadName + "\n");
            this.sdk.autorun(SDK.EDITOR);
        } catch (Throwable e) {
            this.form.append(e.toString() + "\n");
            this.sdk.buildFailed(this.form);
        }
    }

    /**
     * Every file under folder at its relative path; sources are left out when skipSources is set.
     */
    private void addFiles(ZipOutputStream zip, String folder, boolean skipSources) throws IOException {
        Vector names = new Vector();
        SourceCompiler.listFiles(folder, names);
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            if (skipSources && name.endsWith(".java")) continue;
            addEntry(zip, name, SourceCompiler.readFile(folder + name));
        }
    }

    private void addEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        // When compression is on, the entry keeps the stream's default deflate method, which
        // records size and CRC after the data.
        if (!this.sdk.compressedFlag) {
            // A stored entry must carry its size and CRC before its data.
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCompressedSize(data.length);
            entry.setCrc(crc.getValue());
        }
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
