package unnamed;

public final class ClassNames {
    /**
     * "a.b.C" gives "a/b/C", the form class files use.
     */
    public static String toInternalName(String dottedName) {
        return dottedName.replace('.', '/');
    }
}
