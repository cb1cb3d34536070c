/*
 * Holds the settings of one project and moves them between memory, the project's
 * nbproject/project.properties file and the build manifest. All file access goes through the
 * public storage field, which the caller must set before any save or load; each operation opens,
 * uses and closes it in turn. loadProject fills the fields and lists from disk, saveProperties and
 * saveManifest write them back, and applyToSdk copies the build settings into the SDK object whose
 * projectFolder seeded the workspace path.
 */
package sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import unnamed.FileAccess;

public final class ProjectConfig {
    private SDK sdk;
    public FileAccess storage;
    public String workspacePath;
    public String projectName;
    public int deploymentCounter;
    public boolean autoIncrement;
    public String deploymentNumber;
    public String jadName, jarName;
    public boolean jarCompress, javacDebug, javacOptimize;
    public String javacEncoding;
    public Vector midletList, otherList;
    public String tempName;

    public ProjectConfig(SDK sdk) {
        this.sdk = sdk;
        // The default workspace depends on FileAccess.rootType; the projectFolder check below may
        // replace it.
        if (FileAccess.rootType == 2) this.workspacePath = "0:/misc/j2mesdkprojects/";
        else this.workspacePath = "c:/other/j2mesdkprojects/";
        this.projectName = "";
        midletList = new Vector();
        otherList = new Vector();
        this.deploymentNumber = "0.0.1";
        this.autoIncrement = true;
        this.deploymentCounter = 2;
        this.jadName = ""; this.jarName = "";
        this.jarCompress = true;
        this.javacEncoding = "windows-1251";
        this.javacDebug = false; this.javacOptimize = false;
        if (!sdk.projectFolder.equals("")) {
            // Keeps the parent of the SDK's project folder, slash included: c:/work/Game gives
            // c:/work/, which is the inverse of applyToSdk.
            this.workspacePath = sdk.projectFolder.substring(0, sdk.projectFolder.lastIndexOf('/') + 1);
        }
        tempName = "";
    }

    /**
     * Writes one key=value line per field, each ending in CRLF. Each list goes on a single line,
     * with every entry followed by a literal backslash-n pair. For example, two midlets A and B
     * give manifest.midlets=MIDlet-1: A\nMIDlet-2: B\n, the form parseList splits again.
     */
    public final void saveProperties() throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append("name=").append(projectName).append("\r\n");
        sb.append("deployment.counter=").append(deploymentCounter).append("\r\n");
        sb.append("app-version.autoincrement=").append(autoIncrement).append("\r\n");
        sb.append("deployment.number=").append(deploymentNumber).append("\r\n");
        sb.append("dist.jad=").append(jadName).append("\r\n");
        sb.append("dist.jar=").append(this.jarName).append("\r\n");
        sb.append("jar.compress=").append(jarCompress).append("\r\n");
        sb.append("javac.debug=").append(javacDebug).append("\r\n");
        sb.append("javac.optimize=").append(javacOptimize).append("\r\n");
        sb.append("javac.encoding=").append(javacEncoding).append("\r\n");
        sb.append("manifest.midlets=");
        for (int i = 0; i < midletList.size(); i++) {
            sb.append("MIDlet-").append(Integer.toString(i + 1)).append(": ").append((String) midletList.elementAt(i)).append("\\").append("n");
        }
        sb.append("\r\n");
        sb.append("manifest.others=");
        for (int i = 0; i < otherList.size(); i++) {
            sb.append((String) otherList.elementAt(i)).append("\\").append("n");
        }
        sb.append("\r\n");
        try {
            storage.open(workspacePath + projectName + "/nbproject/project.properties", storage.writeMode);
            // Deleting and recreating the file leaves no bytes of a longer old version after the
            // new text.
            if (storage.exists()) storage.delete();
            storage.create();
            OutputStream os = storage.openOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
            osw.write(sb.toString());
            osw.close(); os.close(); storage.close();
        } catch (Exception e) {
            // Any failure, not only an IOException, comes out as an IOException with this prefix.
            throw new IOException("SaveProjectPropertiesError: " + e.getMessage());
        }
    }

    /**
     * Reports whether the project file exists under the given folder; an IOException from storage
     * counts as no project.
     */
    public final boolean hasProject(String projectPath) {
        try {
            storage.open(projectPath + "/nbproject/project.properties", storage.readMode);
            boolean exists = storage.exists();
            storage.close();
            return exists;
        } catch (IOException e) { return false; }
    }

    public final void loadProject(String projectName, String projectsPath) throws IOException {
        // The lists are cleared because parseList only appends, so loading twice would otherwise
        // duplicate entries.
        midletList.removeAllElements();
        otherList.removeAllElements();
        loadProperties(projectsPath + projectName);
        // Set only after the properties load, since a failed load throws before reaching here.
        this.workspacePath = projectsPath;
        System.gc();
    }

    /**
     * Reads one character at a time: an equals sign ends the key, carriage returns are skipped,
     * and a newline applies the trimmed value to the matching field. A last line without a newline
     * is therefore never applied, and unknown keys are ignored.
     */
    private void loadProperties(String projectPath) throws IOException {
        try {
            storage.open(projectPath + "/nbproject/project.properties", storage.readMode);
            InputStream is = storage.openInputStream();
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            char[] buf = new char[1];
            StringBuffer value = new StringBuffer();
            String key = "";
            while (isr.read(buf) != -1) {
                if (buf[0] == '=') { key = value.toString(); value.delete(0, value.length()); }
                else if (buf[0] != '\r') {
                    if (buf[0] == '\n') {
                        String v = value.toString().trim();
                        if (key.equals("name")) projectName = v;
                        else if (key.equals("deployment.counter")) deploymentCounter = Integer.parseInt(v);
                        else if (key.equals("app-version.autoincrement")) autoIncrement = v.equals("true");
                        else if (key.equals("deployment.number")) deploymentNumber = v;
                        else if (key.equals("dist.jad")) jadName = v;
                        else if (key.equals("dist.jar")) jarName = v;
                        else if (key.equals("jar.compress")) jarCompress = v.equals("true");
                        else if (key.equals("javac.debug")) javacDebug = v.equals("true");
                        else if (key.equals("javac.optimize")) javacOptimize = v.equals("true");
                        else if (key.equals("javac.encoding")) javacEncoding = v;
                        else if (key.equals("manifest.midlets")) parseList(v, midletList);
                        else if (key.equals("manifest.others")) parseList(v, otherList);
                        value.delete(0, value.length());
                    } else { value.append(buf); }
                }
            }
            isr.close(); is.close(); storage.close();
        } catch (IOException e) { throw new IOException("loadProjectPropertiesError: " + e.getMessage()); }
    }

    /**
     * Splits repeated tag: value segments, each ended by the backslash-n pair saveProperties
     * writes; start begins at -2 so the first tag starts at index 0. For MIDlet-1: A\nMIDlet-2:
     * B\n it finds tags MIDlet-1 and MIDlet-2 with values A and B. Midlet entries keep only the
     * value, since saving renumbers them, while other entries keep tag: value whole.
     */
    private void parseList(String str, Vector list) {
        String tag = null, value = null;
        int start = -2, end = str.indexOf(": ", 0);
        while (end != -1) {
            tag = str.substring(start + 2, end);
            start = str.indexOf("\\n", end);
            value = str.substring(end + 2, start);
            end = str.indexOf(": ", start);
            // Compared by identity, so only the otherList field itself gets its tag back.
            if (list == otherList) value = tag + ": " + value;
            list.addElement(value);
        }
    }

    /**
     * Writes build/manifest.mf with one CRLF line per entry, replacing any earlier file: midlets
     * are numbered MIDlet-1 upward by list position, then the other entries follow verbatim.
     */
    public final void saveManifest() throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < midletList.size(); i++) sb.append("MIDlet-").append(Integer.toString(i + 1)).append(": ").append((String) midletList.elementAt(i)).append("\r\n");
        for (int i = 0; i < otherList.size(); i++) sb.append((String) otherList.elementAt(i)).append("\r\n");
        try {
            storage.open(workspacePath + projectName + "/build/manifest.mf", storage.writeMode);
            if (storage.exists()) storage.delete();
            storage.create();
            OutputStream os = storage.openOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
            osw.write(sb.toString());
            osw.close(); os.close(); storage.close();
        } catch (IOException e) { throw new IOException("saveManifestError: " + e.getMessage()); }
    }

    public final void applyToSdk() {
        // Joins workspace and name with no separator, relying on workspacePath ending in a slash,
        // as the constructor's values do.
        sdk.projectFolder = workspacePath + projectName;
        sdk.encoding = javacEncoding;
        sdk.jarName = this.jarName;
        sdk.jadName = this.jadName;
        sdk.compressedFlag = this.jarCompress;
    }
}
