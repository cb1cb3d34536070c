/*
 * Saves a project through ProjectConfig and loads it back, once for each file backend. Each pass
 * checks the fields and the midlet and attribute lists, writes the manifest and applies the config
 * to the SDK. rootType is forced for each pass and restored after the test, because it is a static
 * that later tests also read.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.FileAccess;

public class ProjectConfigTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit builds a new instance for each test, so this holds the value from before the test
     * changed it.
     */
    private final int rootType = FileAccess.rootType;

    @After
    public void restoreRootType() {
        FileAccess.rootType = rootType;
    }

    private static ProjectConfig config(SDK sdk) {
        ProjectConfig config = new ProjectConfig(sdk);
        // newInstance reads rootType when it is called, so each config gets the backend chosen for
        // the current pass.
        config.storage = FileAccess.newInstance();
        return config;
    }

    /** Both file APIs: JSR-75 (1) and Siemens (2). */
    @Test
    public void savedProjectLoadsBack() throws Exception {
        for (int type = 1; type <= 2; type++) {
            FileAccess.rootType = type;
            // A new folder for each pass, so the second backend cannot load what the first one
            // saved.
            String workspace = tmp.newFolder().getPath() + "/";
            SDK sdk = new SDK("", "x", "", "", true);
            ProjectConfig saved = config(sdk);
            saved.workspacePath = workspace;
            saved.projectName = "snake";
            saved.jarName = "s.jar";
            saved.javacEncoding = "UTF-8";
            saved.jarCompress = false;
            saved.deploymentCounter = 7;
            saved.midletList.addElement("Snake, /s.png, game.Snake");
            saved.midletList.addElement("Help, , game.Help");
            saved.otherList.addElement("MIDlet-Vendor: Me");
            saved.saveProperties();

            ProjectConfig loaded = config(sdk);
            assertTrue(loaded.hasProject(workspace + "snake"));
            // Only the snake subfolder counts as a project, not the workspace that holds it.
            assertFalse(loaded.hasProject(workspace));
            loaded.loadProject("snake", workspace);
            assertEquals(workspace, loaded.workspacePath);
            assertEquals("s.jar", loaded.jarName);
            assertEquals("UTF-8", loaded.javacEncoding);
            assertFalse(loaded.jarCompress);
            assertEquals(7, loaded.deploymentCounter);
            // Midlets are kept without their "MIDlet-n: " tag, other attributes with it.
            assertEquals(saved.midletList, loaded.midletList);
            assertEquals(saved.otherList, loaded.otherList);

            loaded.saveManifest();
            File manifest = new File(workspace + "snake/build/manifest.mf");
            // MIDlet-n lines are numbered from 1 in list order and come before the other
            // attributes; every line ends in CRLF.
            assertEquals("MIDlet-1: Snake, /s.png, game.Snake\r\nMIDlet-2: Help, , game.Help\r\nMIDlet-Vendor: Me\r\n",
                    new String(java.nio.file.Files.readAllBytes(manifest.toPath()), "UTF-8"));
            loaded.applyToSdk();
            assertEquals(workspace + "snake", sdk.projectFolder);
            assertFalse(sdk.compressedFlag);
        }
    }
}
