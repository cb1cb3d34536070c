/*
 * Checks that openOutputStream with an offset overwrites in place: "XY" written at offset 2 of
 * "abcdef" gives "abXYef", and the bytes on both sides are kept.
 */
package javax.microedition.io.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileConnectionImplTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void outputStreamAtOffsetKeepsTheRest() throws Exception {
        File file = tmp.newFile("data.txt");
        Files.write(file.toPath(), "abcdef".getBytes());
        OutputStream out = new FileConnectionImpl(file.getPath()).openOutputStream(2);
        out.write("XY".getBytes());
        out.close();
        assertEquals("abXYef", new String(Files.readAllBytes(file.toPath())));
    }
}
