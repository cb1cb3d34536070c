/*
 * End-to-end checks of the build. The first three tests each write a small project into a
 * temporary folder, run unnamed.Main in a child JVM and inspect the exit code, console output and
 * dist files. They cover a good build with classes, a resource and a jad; a compile error that
 * exits with 1 and leaves no jar; and manifest and jad contents taken from project.properties with
 * explicit jar and jad names. The last test calls the private runStage by reflection on a thread
 * that has already finished.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdk.SDK;

/**
 * Runs sdkcli as a separate process, as a user does; the last test calls Main's stage wait itself.
 */
public class BuildTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private String output;

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The child runs the current JVM with this test's class path, and stderr is merged into
     * stdout. readAllBytes returns only when the child closes its output, and waitFor then gives
     * the exit code.
     */
    private int run(String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = "unnamed.Main";
        System.arraycopy(args, 0, command, 4, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    @Test
    public void buildsPreverifiedJarAndJad() throws Exception {
        File project = tmp.newFolder("game");
        // The if in App and the try/finally in Tool give both classes branching code, so each is
        // expected to carry a StackMap.
        write(new File(project, "src/app/App.java"), "package app;\nimport javax.microedition.midlet.MIDlet;\n"
                + "public class App extends MIDlet {\n protected void startApp() { if (this != null) util.Tool.show(this); }\n"
                + " protected void pauseApp() {}\n protected void destroyApp(boolean u) {}\n}\n");
        write(new File(project, "src/util/Tool.java"), "package util;\nimport javax.microedition.lcdui.*;\n"
                + "public class Tool {\n public static void show(app.App a) {\n"
                + "  try { if (a != null) Display.getDisplay(a).setCurrent(new Form(\"x\")); } finally { a = null; }\n }\n}\n");
        // A non-source file under src that must reach the jar as img/logo.txt.
        write(new File(project, "src/img/logo.txt"), "logo");

        // Using output as the assertion message means a failing run shows the child's console.
        assertEquals(output, 0, run(project.getPath()));
        assertTrue(output, output.contains("DONE. Output: "));
        File jar = new File(project, "dist/game.jar");
        ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar.toPath()));
        assertEquals("META-INF/MANIFEST.MF", zip.getNextEntry().getName());
        int classes = 0;
        boolean resource = false;
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
            // ISO-8859-1 maps each byte to one char, so the attribute name StackMap can be
            // searched for in the raw class bytes.
            String body = new String(zip.readAllBytes(), StandardCharsets.ISO_8859_1);
            if (entry.getName().endsWith(".class")) {
                classes++;
                assertTrue(entry.getName(), body.contains("StackMap"));
            }
            resource |= entry.getName().equals("img/logo.txt");
            assertFalse(entry.getName().endsWith(".java"));
        }
        // Exactly App and Tool; resources and sources add no class entries.
        assertEquals(2, classes);
        assertTrue(resource);
        String jad = new String(Files.readAllBytes(new File(project, "dist/game.jad").toPath()), StandardCharsets.UTF_8);
        assertTrue(jad, jad.contains("MIDlet-Jar-Size: " + jar.length() + "\r\n"));
        assertTrue(jad, jad.contains("MIDlet-Jar-URL: game.jar\r\n"));
        assertFalse(jad, jad.contains("Manifest-Version"));
    }

    @Test
    public void compileErrorFailsTheBuild() throws Exception {
        File project = tmp.newFolder("bad");
        write(new File(project, "src/Bad.java"), "public class Bad {\n int x = \"s\";\n Object o = new java.util.ArrayList();\n}\n");

        assertEquals(output, 1, run(project.getPath()));
        assertTrue(output, output.contains("Bad.java:2: Type mismatch"));
        assertTrue(output, output.contains("Bad.java:3: java.util.ArrayList cannot be resolved"));
        assertTrue(output, output.matches("(?s).*BUILD FAILED \\(total time: \\d+ seconds\\).*"));
        // With only a folder given, the jar takes the folder's name, as game.jar does in the first
        // test.
        assertFalse(new File(project, "dist/bad.jar").exists());
    }

    @Test
    public void manifestFollowsProjectProperties() throws Exception {
        File project = tmp.newFolder("folder");
        write(new File(project, "src/A.java"), "public class A {}\n");
        // Each doubled backslash writes a single backslash-n into the file, which properties
        // parsing turns into a newline between attributes.
        write(new File(project, "nbproject/project.properties"), "name=Snake\n"
                + "manifest.midlets=MIDlet-1: A, , A\\nMIDlet-2: B, /b.png, B\\n\n"
                + "manifest.others=MIDlet-Vendor: Me\\nMIDlet-Name :X\\n\n");

        assertEquals(output, 0, run(project.getPath(), "s.jar", "s.jad"));
        ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(project, "dist/s.jar").toPath()));
        zip.getNextEntry();
        // Manifest-Version comes first, then the midlets and the other attributes as given, with
        // "MIDlet-Name :X" kept verbatim. Next come MIDlet-Name from name=Snake, the version,
        // configuration and profile lines, and a blank line at the end.
        assertEquals("Manifest-Version: 1.0\r\nMIDlet-1: A, , A\r\nMIDlet-2: B, /b.png, B\r\n"
                + "MIDlet-Vendor: Me\r\nMIDlet-Name :X\r\nMIDlet-Name: Snake\r\nMIDlet-Version: 1.0\r\n"
                + "MicroEdition-Configuration: CLDC-1.0\r\nMicroEdition-Profile: MIDP-2.0\r\n\r\n",
                new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        String jad = new String(Files.readAllBytes(new File(project, "dist/s.jad").toPath()), StandardCharsets.UTF_8);
        // The jad repeats the manifest's lines in order, leaving out Manifest-Version.
        assertTrue(jad, jad.startsWith("MIDlet-1: A, , A\r\nMIDlet-2: B, /b.png, B\r\nMIDlet-Vendor: Me\r\n"));
    }

    /** A stage that has already ended when Main starts to wait for it keeps its result. */
    @Test
    public void stageThatEndsAtOnceKeepsItsResult() throws Exception {
        SDK sdk = new SDK("", "UTF-8", "", "", true);
        // The worker sets both flags and is joined, so runStage starts waiting on a stage that is
        // already over.
        Thread worker = new Thread(() -> { sdk.failed = true; sdk.done = true; });
        worker.start();
        worker.join();
        // runStage is private and static, hence setAccessible and a null receiver.
        Method runStage = Main.class.getDeclaredMethod("runStage", SDK.class, Thread.class);
        runStage.setAccessible(true);
        runStage.invoke(null, sdk, worker);
        assertTrue(sdk.failed);
    }
}
