/*
 * Checks that ResourceClassLoader finds classes in a folder of .class files and in the API classes
 * bundled with it. A loader built on an empty path with a null parent serves the bundled API, and
 * a folder loader falls back to such a parent. loadClass returns a ClassDefinition whose name is
 * written with slashes. It returns null for a class found nowhere, gives back the same object when
 * the same name is looked up again, and turns a file that is not a class file into a
 * ClassNotFoundException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceClassLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsFromFolderAndBundledApi() throws Exception {
        ResourceClassLoader api = new ResourceClassLoader("", null);
        assertEquals("javax/microedition/lcdui/Form", api.loadClass("javax.microedition.lcdui.Form").getName());
        // A class the bundled API lacks gives null, not an exception.
        assertNull(api.loadClass("java.util.ArrayList"));

        // Any real class file will do as the folder's class.
        File folder = tmp.newFolder();
        File copy = new File(folder, "unnamed/ClassNames.class");
        copy.getParentFile().mkdirs();
        // The test's own compiled ClassNames, read from the classpath, stands as the folder's
        // class file.
        InputStream in = getClass().getResourceAsStream("/unnamed/ClassNames.class");
        Files.copy(in, copy.toPath());
        ResourceClassLoader loader = new ResourceClassLoader(folder.getPath(), api);
        ClassDefinition own = loader.loadClass("unnamed.ClassNames");
        assertEquals("unnamed/ClassNames", own.getName());
        assertSame(own, loader.loadClass("unnamed.ClassNames"));
        // A class the folder lacks comes from the parent as the very same definition object.
        assertSame(api.loadClass("java.lang.Object"), loader.loadClass("java.lang.Object"));
        assertNull(loader.loadClass("unnamed.Missing"));
    }

    @Test
    public void notAClassFileIsReported() throws Exception {
        File folder = tmp.newFolder();
        Files.write(new File(folder, "Junk.class").toPath(), "junk".getBytes());
        try {
            new ResourceClassLoader(folder.getPath(), null).loadClass("Junk");
            fail();
        } catch (ClassNotFoundException e) {
            // The message begins with the resource path in quotes, built as the folder path plus
            // "/Junk.class".
            assertTrue(e.getMessage(), e.getMessage().startsWith("Reading resource \"" + folder.getPath() + "/Junk.class\""));
        }
    }
}
