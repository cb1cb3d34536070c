package unnamed;

import java.util.Hashtable;

/**
 * Finds class definitions for the compiler and the preverifier: a class this loader already holds,
 * else its parent's, else one the subclass finds.
 */
public abstract class BaseClassLoader {
    private final BaseClassLoader parent;
    private Hashtable classes;

    protected BaseClassLoader(BaseClassLoader parent) {
        this.parent = parent;
    }

    /**
     * Called by the subclass once its own fields are set.
     */
    protected void initialize() {
        this.classes = new Hashtable();
    }

    protected void addClass(ClassDefinition definition) {
        this.classes.put(definition.getName(), definition);
    }

    protected abstract ClassDefinition findClass(String dottedName) throws ClassNotFoundException;

    /**
     * Null when neither this loader nor its parents have the class.
     */
    public ClassDefinition loadClass(String dottedName) throws ClassNotFoundException {
        ClassDefinition definition = (ClassDefinition) this.classes.get(ClassNames.toInternalName(dottedName));
        if (definition == null && this.parent != null) definition = this.parent.loadClass(dottedName);
        if (definition == null) definition = findClass(dottedName);
        return definition;
    }
}
