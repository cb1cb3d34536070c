/*
 * Adapts a parsed ClassFile to ClassDefinition: the name and bytes come from the ClassFile, and
 * the loader is the one given.
 */
package unnamed;

/**
 * A ClassDefinition read from a class file.
 */
public final class ParsedClass extends ClassDefinition {
    private final ClassFile classFile;
    private final BaseClassLoader loader;

    public ParsedClass(ClassFile classFile, BaseClassLoader loader) {
        this.classFile = classFile;
        this.loader = loader;
    }

    public String getName() { return classFile.getName(); }
    public BaseClassLoader getLoader() { return loader; }
    public byte[] getBytes() { return classFile.getBytes(); }
}
