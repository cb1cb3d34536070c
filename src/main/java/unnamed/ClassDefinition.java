package unnamed;

/**
 * A class as the build stages need it: its name in internal form, the loader that holds it and
 * its class-file bytes.
 */
public abstract class ClassDefinition {
    public abstract String getName();
    public abstract BaseClassLoader getLoader();
    public abstract byte[] getBytes();
}
