/*
 * Compiles on a thread the constructor starts. run reads every .java under src in the project
 * encoding and hands them to ECJ. The class is also ECJ's name environment and result requestor:
 * findType and isPackage answer from the bundled API alone, and acceptResult prints problems and
 * writes class files. The static helpers list, read and write through the shared FileAccess, so
 * each one opens, uses and closes it before returning, and their calls must not overlap. A build
 * with errors calls buildFailed; otherwise autorun is called with SDK.PREVERIFY.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.microedition.lcdui.Form;

import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.internal.compiler.CompilationResult;
import org.eclipse.jdt.internal.compiler.Compiler;
import org.eclipse.jdt.internal.compiler.DefaultErrorHandlingPolicies;
import org.eclipse.jdt.internal.compiler.ICompilerRequestor;
import org.eclipse.jdt.internal.compiler.batch.CompilationUnit;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileReader;
import org.eclipse.jdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;
import org.eclipse.jdt.internal.compiler.impl.CompilerOptions;
import org.eclipse.jdt.internal.compiler.problem.DefaultProblemFactory;

import sdk.SDK;

/**
 * COMPILE stage: every .java file under src/ into build/compiled/, against the bundled CLDC 1.1 /
 * MIDP 2.0 API only, so nothing of the desktop's own classes reaches a MIDlet.
 */
public final class SourceCompiler implements Runnable, INameEnvironment, ICompilerRequestor {
    /**
     * The one file handle the build shares; it holds one open file at a time.
     */
    static FileAccess fileAccess = FileAccess.newInstance();

    private final SDK sdk;
    private final Form form = new Form("Compile");
    private final BaseClassLoader api = new ResourceClassLoader("", null);
    /**
     * Set by acceptResult for any unit with errors or any failed write; run reads it once compile
     * has returned.
     */
    private boolean hasErrors = false;

    public SourceCompiler(SDK sdk) {
        this.sdk = sdk;
        new Thread(this).start();
    }

    public void run() {
        try {
            String src = this.sdk.projectFolder + "/src/";
            Vector names = new Vector();
            listFiles(src, names);
            Vector units = new Vector();
            for (int i = 0; i < names.size(); i++) {
                String path = src + names.elementAt(i);
                if (!path.endsWith(".java")) continue;
                // readFile gives raw bytes, which are decoded with the project encoding here; the
                // same encoding is also passed to the unit.
                char[] text = new String(readFile(path), this.sdk.encoding).toCharArray();
                units.addElement(new CompilationUnit(text, path, this.sdk.encoding));
            }
            this.form.append("Compiling " + units.size() + " file(s)\n");
            Hashtable options = new Hashtable();
            options.put(CompilerOptions.OPTION_Compliance, "1.3");
            options.put(CompilerOptions.OPTION_Source, "1.3");
            options.put(CompilerOptions.OPTION_TargetPlatform, "1.3");
            // Line-number and source-file attributes let stack traces point at source lines.
            options.put(CompilerOptions.OPTION_LineNumberAttribute, "generate");
            options.put(CompilerOptions.OPTION_SourceFileAttribute, "generate");
            ICompilationUnit[] sources = new ICompilationUnit[units.size()];
            units.copyInto(sources);
            // This policy keeps compiling past errors, so every problem in every unit is reported
            // in one run.
            new Compiler(this, DefaultErrorHandlingPolicies.proceedWithAllProblems(), new CompilerOptions(options),
                    this, new DefaultProblemFactory(Locale.ENGLISH)).compile(sources);
            // ECJ calls acceptResult for each unit during compile, so hasErrors is settled by this
            // point.
            if (this.hasErrors) this.sdk.buildFailed(this.form);
            else this.sdk.autorun(SDK.PREVERIFY);
        } catch (Throwable e) {
            this.form.append(e.toString() + "\n");
            this.sdk.buildFailed(this.form);
        }
    }

    public void acceptResult(CompilationResult result) {
        IProblem[] problems = result.getAllProblems();
        for (int i = 0; problems != null && i < problems.length; i++) {
            // Each problem prints as file:line: message, e.g. ".../src/Bad.java:2: Type mismatch
            // ..."; warnings are printed as well as errors.
            this.form.append(new String(problems[i].getOriginatingFileName()) + ":" + problems[i].getSourceLineNumber() + ": " + problems[i].getMessage() + "\n");
        }
        if (result.hasErrors()) {
            // A unit with errors still yields class files; none of them is written.
            this.hasErrors = true;
            return;
        }
        org.eclipse.jdt.internal.compiler.ClassFile[] classes = result.getClassFiles();
        for (int i = 0; i < classes.length; i++) {
            // fileName() is the internal name, such as "app/App" or "app/App$1" for an inner
            // class, so the output folders mirror the packages.
            String path = this.sdk.projectFolder + "/build/compiled/" + new String(classes[i].fileName()) + ".class";
            try {
                writeFile(path, classes[i].getBytes());
            } catch (IOException e) {
                this.form.append(path + ": " + e.toString() + "\n");
                this.hasErrors = true;
            }
        }
    }

    /**
     * Segments are joined with dots, e.g. {java, lang, Object} gives "java.lang.Object". The name
     * is looked up only in the API loader, so a class it lacks comes back as null and ECJ reports
     * it as unresolved.
     */
    public NameEnvironmentAnswer findType(char[][] compoundTypeName) {
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < compoundTypeName.length; i++) {
            if (i > 0) name.append('.');
            name.append(compoundTypeName[i]);
        }
        try {
            ClassDefinition definition = this.api.loadClass(name.toString());
            if (definition == null) return null;
            String fileName = ClassFile.toFilePath(definition.getName());
            return new NameEnvironmentAnswer(new ClassFileReader(definition.getBytes(), fileName.toCharArray(), true), null);
        } catch (Exception e) {
            // ECJ also asks for package names here; anything that is not a class is no answer.
            return null;
        }
    }

    /**
     * Appends the type name to the package segments, e.g. package {app} and type App become {app,
     * App}, and then reuses the compound lookup.
     */
    public NameEnvironmentAnswer findType(char[] typeName, char[][] packageName) {
        char[][] compoundTypeName = new char[packageName.length + 1][];
        System.arraycopy(packageName, 0, compoundTypeName, 0, packageName.length);
        compoundTypeName[packageName.length] = typeName;
        return findType(compoundTypeName);
    }

    /**
     * A package of the API is a folder under /api/. ECJ knows the packages of the sources itself.
     */
    public boolean isPackage(char[][] parentPackageName, char[] packageName) {
        // Parent {javax, microedition} and package lcdui give /api/javax/microedition/lcdui/. A
        // null parent means a top-level package.
        StringBuffer path = new StringBuffer("/api/");
        for (int i = 0; parentPackageName != null && i < parentPackageName.length; i++) {
            path.append(parentPackageName[i]).append('/');
        }
        path.append(packageName).append('/');
        return getClass().getResource(path.toString()) != null;
    }

    public void cleanup() {
    }

    /**
     * Adds to names the path, relative to folder (which ends with a slash), of every file under
     * it, subfolders included.
     */
    static void listFiles(String folder, Vector names) throws IOException {
        listFiles(folder, "", names);
    }

    private static void listFiles(String folder, String prefix, Vector names) throws IOException {
        // Each folder is opened, listed in full and closed before any recursion, because the
        // shared handle can hold only one open path.
        fileAccess.open(folder + prefix, fileAccess.readMode);
        Vector entries = new Vector();
        // The "*" filter with includeHidden set lists hidden files too.
        for (Enumeration e = fileAccess.list("*", true); e.hasMoreElements();) entries.addElement(e.nextElement());
        fileAccess.close();
        for (int i = 0; i < entries.size(); i++) {
            // Listed names are relative to their own folder, so the prefix is prepended:
            // "logo.txt" under "img/" becomes "img/logo.txt".
            String entry = prefix + entries.elementAt(i);
            // Folders are listed with a trailing slash.
            if (entry.endsWith("/")) listFiles(folder, entry, names);
            else names.addElement(entry);
        }
    }

    static byte[] readFile(String path) throws IOException {
        fileAccess.open(path, fileAccess.readMode);
        InputStream in = fileAccess.openInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        fileAccess.close();
        return out.toByteArray();
    }

    /**
     * Replaces any file at path; missing parent folders are made.
     */
    static void writeFile(String path, byte[] data) throws IOException {
        fileAccess.open(path, fileAccess.writeMode);
        // Deleting first means a longer old file cannot leave trailing bytes after shorter new
        // data.
        if (fileAccess.exists()) fileAccess.delete();
        fileAccess.create();
        OutputStream out = fileAccess.openOutputStream();
        out.write(data);
        out.close();
        fileAccess.close();
    }
}
