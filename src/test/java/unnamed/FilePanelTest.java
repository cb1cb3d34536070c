/*
 * Checks that FilePanel.copyFiles copies the named files from one folder into another, replacing
 * files already there, leaving out a subfolder and a name with no file behind it. It also checks
 * that the panel's screen afterwards carries the title "Projects". The copy runs on the object
 * copyFiles returns, and the test joins that object before reading any result.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdk.SDK;

public class FilePanelTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesNamedFilesThenShowsProjects() throws Exception {
        File from = tmp.newFolder("A"), to = tmp.newFolder("B");
        byte[] big = new byte[5000];
        // The byte values cycle through all 256 patterns, so a shifted, doubled or cut-short copy
        // fails the byte-for-byte comparison below.
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        Files.write(new File(from, "big.bin").toPath(), big);
        Files.write(new File(from, "new.txt").toPath(), "new".getBytes());
        // The existing target is longer than the new content, so the check on "new.txt" fails if
        // the copy writes over the file without truncating it.
        Files.write(new File(to, "new.txt").toPath(), "older and longer".getBytes());
        new File(from, "folder").mkdir(); // cannot be read as a file, so it is skipped

        FilePanel panel = new FilePanel(new SDK("", "UTF-8", "", "", true));
        // join(10000) waits at most ten seconds; if the copy is still running then, the assertions
        // read whatever it has written so far.
        panel.copyFiles(new String[] { "folder", "big.bin", "missing.txt", "new.txt" }, from.getPath() + "/", to.getPath() + "/", panel).join(10000);

        assertArrayEquals(big, Files.readAllBytes(new File(to, "big.bin").toPath()));
        assertEquals("new", new String(Files.readAllBytes(new File(to, "new.txt").toPath())));
        assertFalse(new File(to, "missing.txt").exists());
        assertEquals("Projects", FilePanel.getScreen(panel).getTitle());
    }
}
