/*
 * Runs on a thread the constructor starts. Every .class under build/compiled is read into a
 * ProGuard program pool through a loader whose parent is the bundled API loader. A library pool
 * reads API classes only on first lookup. Superclass links and references are then set up. Each
 * class in turn has its subroutines inlined, gets stack maps and is written to build/preverified.
 * The first class that throws stops the stage through buildFailed; when all succeed, autorun is
 * called with SDK.JAR.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.lcdui.Form;

import proguard.classfile.ClassPool;
import proguard.classfile.Clazz;
import proguard.classfile.LibraryClass;
import proguard.classfile.ProgramClass;
import proguard.classfile.attribute.visitor.AllAttributeVisitor;
import proguard.classfile.io.LibraryClassReader;
import proguard.classfile.io.ProgramClassReader;
import proguard.classfile.io.ProgramClassWriter;
import proguard.classfile.util.ClassReferenceInitializer;
import proguard.classfile.util.ClassSuperHierarchyInitializer;
import proguard.classfile.visitor.AllMethodVisitor;
import proguard.preverify.CodePreverifier;
import proguard.preverify.CodeSubroutineInliner;

import sdk.SDK;

/**
 * PREVERIFY stage: every class of build/compiled into build/preverified for CLDC, with its
 * subroutines inlined and a StackMap on each method that branches.
 */
public final class Preverifier implements Runnable {
    private final SDK sdk;
    private final Form form = new Form("Preverify");

    public Preverifier(SDK sdk) {
        this.sdk = sdk;
        new Thread(this).start();
    }

    public void run() {
        try {
            // Parent of the program loader, so BaseClassLoader.loadClass asks it before falling
            // back to the program loader's own findClass.
            final BaseClassLoader api = new ResourceClassLoader("", null);
            String compiled = this.sdk.projectFolder + "/build/compiled";
            BaseClassLoader program = new ResourceClassLoader(compiled, api);
            Vector names = new Vector();
            SourceCompiler.listFiles(compiled + "/", names);
            final ClassPool programPool = new ClassPool();
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.elementAt(i);
                if (!name.endsWith(".class")) continue;
                // A relative path becomes a dotted name: "app/App.class" loses its six-character
                // suffix to give "app/App", then becomes "app.App". If no loader finds it,
                // definition is null, and getBytes ends the stage through the outer catch.
                ClassDefinition definition = program.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
                ProgramClass programClass = new ProgramClass();
                programClass.accept(new ProgramClassReader(new DataInputStream(new ByteArrayInputStream(definition.getBytes()))));
                programPool.addClass(programClass);
            }
            // API classes are read only when the program's classes reach them.
            ClassPool libraryPool = new ClassPool() {
                // ProGuard asks with internal names such as "java/lang/Object". A class already in
                // the pool is returned first, and any load or read failure counts as not found.
                public Clazz getClass(String name) {
                    Clazz clazz = super.getClass(name);
                    if (clazz != null) return clazz;
                    try {
                        ClassDefinition definition = api.loadClass(name.replace('/', '.'));
                        if (definition == null) return null;
                        clazz = new LibraryClass();
                        clazz.accept(new LibraryClassReader(new DataInputStream(new ByteArrayInputStream(definition.getBytes())), false, false));
                    } catch (Exception e) {
                        return null;
                    }
                    // The class is added before its own hierarchy is set up, so a lookup reached
                    // during that setup finds it in the pool instead of reading it again.
                    addClass(clazz);
                    // Here this is the library pool itself, so the API class's supertypes are
                    // fetched lazily through this same method.
                    clazz.accept(new ClassSuperHierarchyInitializer(programPool, this));
                    return clazz;
                }
            };
            // Both passes walk program classes only; they pull library classes in through
            // libraryPool.getClass as they need them.
            programPool.classesAccept(new ClassSuperHierarchyInitializer(programPool, libraryPool));
            programPool.classesAccept(new ClassReferenceInitializer(programPool, libraryPool));
            this.form.append("Preverifying " + programPool.size() + " class(es)\n");
            for (Iterator i = programPool.classNames(); i.hasNext();) {
                String name = (String) i.next();
                Clazz clazz = programPool.getClass(name);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // Inlining must come first, because CLDC stack maps cannot describe jsr/ret
                    // subroutines.
                    clazz.accept(new AllMethodVisitor(new AllAttributeVisitor(new CodeSubroutineInliner())));
                    // The true argument selects the Micro Edition StackMap form instead of
                    // StackMapTable.
                    clazz.accept(new AllMethodVisitor(new AllAttributeVisitor(new CodePreverifier(true))));
                    clazz.accept(new ProgramClassWriter(new DataOutputStream(out)));
                } catch (RuntimeException e) {
                    this.form.append(name + ": " + e.toString() + "\n");
                    this.sdk.buildFailed(this.form);
                    return;
                }
                // Output path comes from the pool's internal name, e.g. "app/App" gives
                // build/preverified/app/App.class.
                SourceCompiler.writeFile(this.sdk.projectFolder + "/build/preverified/" + ClassFile.toFilePath(name), out.toByteArray());
            }
            this.sdk.autorun(SDK.JAR);
        } catch (Throwable e) {
            this.form.append(e.toString() + "\n");
            this.sdk.buildFailed(this.form);
        }
    }
}
