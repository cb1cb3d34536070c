/*
 * A command-line driver that builds a MIDlet project in three stages: compile, preverify and jar.
 * It checks that <project>/src holds .java files, creates build/compiled, build/preverified and
 * dist, and writes build/manifest.mf. It then builds one SDK object that all stages share. For
 * each stage it constructs the stage object, finds the thread that stage started, and waits for
 * it; then it reads sdk.failed. Usage and source errors exit with status 2, a failed or timed-out
 * stage with 1, and success with 0.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import sdk.SDK;

public class Main {
    
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java -jar sdkcli.jar <projectFolder> [jarName] [jadName] [encoding] [compress]");
            System.out.println("  The sources must be under <projectFolder>/src/");
            System.exit(2);
            return;
        }

        String projectDir = new File(args[0]).getAbsolutePath();
        String projectName = new File(projectDir).getName();
        // Defaults come from the folder name: a project folder "Game" gives "Game.jar" and
        // "Game.jad", and the encoding defaults to windows-1251.
        String jarName = args.length > 1 ? args[1] : projectName + ".jar";
        String jadName = args.length > 2 ? args[2] : projectName + ".jad";
        String encoding = args.length > 3 ? args[3] : "windows-1251";
        // Compression is on when the fifth argument is absent. When it is given, only "true" in
        // any letter case turns it on, so "yes" turns it off.
        boolean compress = args.length <= 4 || "true".equalsIgnoreCase(args[4]);

        // Check source directory exists
        verifySourceDir(projectDir);

        // Ensure build subdirectories exist
        createBuildDirs(projectDir);

        // Write manifest.mf
        writeManifest(projectDir, encoding);

        // Initialize SDK
        SDK sdk = new SDK(projectDir, encoding, jarName, jadName, compress);

        // Stage 1: COMPILE
        System.out.println("=== COMPILE ===");
        // The stage object is only constructed, never kept. captureWorker must run right after,
        // while the stage's thread is alive. If that thread has already finished, it returns null
        // and runStage falls back to polling sdk.done.
        new SourceCompiler(sdk);
        runStage(sdk, captureWorker());
        if (sdk.failed) { System.exit(1); return; }

        System.out.println();

        // Stage 2: PREVERIFY
        System.out.println("=== PREVERIFY ===");
        // The state is reset before a stage starts, so a stage that ends at once keeps its result.
        sdk.reset();
        new Preverifier(sdk);
        runStage(sdk, captureWorker());
        if (sdk.failed) { System.exit(1); return; }

        System.out.println();

        // Stage 3: JAR
        System.out.println("=== JAR ===");
        sdk.reset();
        new JarBuilder(sdk);
        runStage(sdk, captureWorker());
        if (sdk.failed) { System.exit(1); return; }

        System.out.println();
        // The path is printed from projectDir and jarName only, and matches the dist folder made
        // by createBuildDirs.
        System.out.println("DONE. Output: " + projectDir + File.separator + "dist" + File.separator + jarName);
        System.exit(0);
    }

    private static void verifySourceDir(String projectDir) throws Exception {
        File srcDir = new File(projectDir, "src");
        // System.exit ends the process here, so counting never runs on a missing directory.
        if (!srcDir.isDirectory()) {
            System.err.println("Source directory not found: " + srcDir.getAbsolutePath());
            System.err.println("Create it and put your .java files inside.");
            System.exit(2);
        }
        // Count Java files
        int count = countJava(srcDir);
        System.out.println("Found " + count + " .java file(s) in " + srcDir.getAbsolutePath());
        if (count == 0) {
            System.err.println("No .java source files found.");
            System.exit(2);
        }
    }

    /**
     * Counting recurses into subdirectories. A null from listFiles (not a directory, or
     * unreadable) counts as 0, and the suffix test is case-sensitive, so "A.JAVA" is not counted.
     */
    private static int countJava(File dir) {
        int count = 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        for (File f : files) {
            if (f.isDirectory()) {
                count += countJava(f);
            } else if (f.getName().endsWith(".java")) {
                count++;
            }
        }
        return count;
    }

    private static void createBuildDirs(String projectDir) {
        // mkdirs does nothing for folders that already exist, and its result is ignored.
        new File(projectDir, "build/compiled").mkdirs();
        new File(projectDir, "build/preverified").mkdirs();
        new File(projectDir, "dist").mkdirs();
    }

    /**
     * Write manifest.mf in build/ directory.
     * Reads project properties from nbproject/project.properties if present.
     */
    private static void writeManifest(String projectDir, String encoding) throws Exception {
        // The build folder must already exist, which createBuildDirs ensures; otherwise
        // FileOutputStream would fail.
        File buildDir = new File(projectDir, "build");
        File mf = new File(buildDir, "manifest.mf");

        StringBuilder sb = new StringBuilder();

        // Read project properties
        String projectName = new File(projectDir).getName();
        String midletsProp = null;
        String othersProp = null;

        // Each line is split at its first '='. Lines with no '=' or a leading '=' are skipped,
        // keys are trimmed, and only the name value is trimmed. A key that repeats later overrides
        // the earlier one, and no escapes or line continuations are decoded.
        File propsFile = new File(projectDir, "nbproject" + File.separator + "project.properties");
        if (propsFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(propsFile), "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0) continue;
                    int eq = line.indexOf('=');
                    if (eq <= 0) continue;
                    String key = line.substring(0, eq).trim();
                    String val = line.substring(eq + 1);
                    if ("name".equals(key)) {
                        projectName = val.trim();
                    } else if ("manifest.midlets".equals(key)) {
                        midletsProp = val;
                    } else if ("manifest.others".equals(key)) {
                        othersProp = val;
                    }
                }
                br.close();
                System.out.println("Read project properties from " + propsFile.getAbsolutePath());
            } catch (Exception e) {
                // A read error keeps whatever values were read before it, and the defaults fill in
                // the rest.
                System.err.println("Warning: could not read " + propsFile.getAbsolutePath() + ": " + e.getMessage());
            }
        } else {
            System.out.println("No nbproject/project.properties found, using defaults");
        }

        // Base manifest
        sb.append("Manifest-Version: 1.0\r\n");

        // MIDlet entries (split by \n literal in property value)
        if (midletsProp != null && midletsProp.length() > 0) {
            // Property value may contain escaped \n — split by literal backslash-n
            String[] parts = midletsProp.split("\\\\n");
            for (String part : parts) {
                part = part.trim();
                if (part.length() > 0) {
                    sb.append(part).append("\r\n");
                }
            }
        } else {
            // Default MIDlet entry
            sb.append("MIDlet-1: Main, , Main\r\n");
        }

        // Additional manifest entries
        if (othersProp != null && othersProp.length() > 0) {
            String[] parts = othersProp.split("\\\\n");
            boolean hasMidletName = false;
            boolean hasMidletVendor = false;
            boolean hasMidletVersion = false;
            boolean hasConfiguration = false;
            boolean hasProfile = false;

            // Other entries are copied in order, then any of the five required headers they lack
            // are appended after them. For example, others holding only "MIDlet-Vendor: Acme" adds
            // a Name line with projectName, Version 1.0, CLDC-1.0 and MIDP-2.0.
            for (String part : parts) {
                part = part.trim();
                if (part.length() > 0) {
                    sb.append(part).append("\r\n");
                    // Matching is by exact, case-sensitive prefix, so "midlet-name:" does not
                    // count and a default Name line is still added.
                    if (part.startsWith("MIDlet-Name:")) hasMidletName = true;
                    if (part.startsWith("MIDlet-Vendor:")) hasMidletVendor = true;
                    if (part.startsWith("MIDlet-Version:")) hasMidletVersion = true;
                    if (part.startsWith("MicroEdition-Configuration:")) hasConfiguration = true;
                    if (part.startsWith("MicroEdition-Profile:")) hasProfile = true;
                }
            }

            // Fill in defaults if not in properties
            if (!hasMidletName)
                sb.append("MIDlet-Name: ").append(projectName).append("\r\n");
            if (!hasMidletVendor)
                sb.append("MIDlet-Vendor: Unknown\r\n");
            if (!hasMidletVersion)
                sb.append("MIDlet-Version: 1.0\r\n");
            if (!hasConfiguration)
                sb.append("MicroEdition-Configuration: CLDC-1.0\r\n");
            if (!hasProfile)
                sb.append("MicroEdition-Profile: MIDP-2.0\r\n");
        } else {
            // Without others, all five headers take their defaults.
            sb.append("MIDlet-Name: ").append(projectName).append("\r\n");
            sb.append("MIDlet-Vendor: Unknown\r\n");
            sb.append("MIDlet-Version: 1.0\r\n");
            sb.append("MicroEdition-Configuration: CLDC-1.0\r\n");
            sb.append("MicroEdition-Profile: MIDP-2.0\r\n");
        }

        // The empty line ends the manifest's main section.
        sb.append("\r\n");

        // Write with UTF-8 encoding (manifest can have non-ASCII names)
        OutputStream os = new FileOutputStream(mf);
        // The manifest is written as UTF-8 whatever encoding argument was passed in.
        Writer w = new OutputStreamWriter(os, "UTF-8");
        w.write(sb.toString());
        w.flush();
        os.flush();
        w.close();
        os.close();
    }

    /**
     * Wait for the worker thread (or sdk.done) to complete a stage.
     */
    private static void runStage(SDK sdk, Thread worker) throws Exception {
        // 600000 ms is 10 minutes. The join path waits at most that long, and the polling path
        // checks sdk.done every 50 ms until the same deadline.
        long timeout = System.currentTimeMillis() + 600000L; // 10 min

        if (worker != null) {
            worker.join(600000L);
            if (worker.isAlive()) {
                System.err.println("Stage timed out.");
                System.exit(1);
            }
        } else {
            // Fallback: poll sdk.done
            while (!sdk.done && System.currentTimeMillis() < timeout) {
                try { Thread.sleep(50); } catch (InterruptedException e) {}
            }
            // If done is still false here, the loop ended because the deadline passed.
            if (!sdk.done) {
                System.err.println("Stage timed out.");
                System.exit(1);
            }
        }
    }

    /**
     * Find the stage worker thread: the first live non-daemon thread other than the current one.
     */
    private static Thread captureWorker() {
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        // activeCount is only an estimate, and enumerate drops threads that do not fit, so the
        // array is twice that size and at least 16. The recursive enumerate also includes
        // subgroups, and the first match in enumeration order is returned.
        Thread[] list = new Thread[Math.max(tg.activeCount() * 2, 16)];
        int n = tg.enumerate(list, true);
        for (int i = 0; i < n; i++) {
            Thread t = list[i];
            if (t != null && t != Thread.currentThread() && !t.isDaemon() && t.isAlive()) {
                return t;
            }
        }
        return null;
    }
}
