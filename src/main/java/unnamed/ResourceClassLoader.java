/*
 * A class loader that finds a class by dotted name, parses its class file and registers the result
 * with the base loader. With a non-empty rootPath it reads "<rootPath>/<path>" through the handle
 * shared with SourceCompiler. With an empty rootPath it reads a resource bundled under /api/.
 * findClass returns null when the file is absent and throws ClassNotFoundException when opening or
 * parsing fails.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceClassLoader extends BaseClassLoader {
    private final String rootPath;

    public ResourceClassLoader(String rootPath, BaseClassLoader parent) {
        super(parent);
        this.rootPath = rootPath;
        initialize();
    }

    protected final ClassDefinition findClass(String classNameDotted) throws ClassNotFoundException {
        String internalName = ClassNames.toInternalName(classNameDotted);
        String fileRelativePath = ClassFile.toFilePath(internalName);
        FileAccess openedFileAccess = null;
        InputStream inputStream = null;

        try {
            if (!this.rootPath.equals("")) {
                // Because this handle is shared rather than new, every exit path below closes it
                // again.
                openedFileAccess = SourceCompiler.fileAccess;
                openedFileAccess.open(new StringBuffer().append(this.rootPath).append("/").append(fileRelativePath).toString(), openedFileAccess.readMode);

                if (!openedFileAccess.exists()) {
                    openedFileAccess.close();
                    return null;
                }
                inputStream = openedFileAccess.openInputStream();
            } else {
                // Bundled API classes are stored with the "ss" ending replaced by "zz"
                String resourceName = fileRelativePath.substring(0, fileRelativePath.length() - 2);
                String resourcePath = new StringBuffer().append("/api/").append(resourceName).append("zz").toString();
                inputStream = getClass().getResourceAsStream(resourcePath);

                if (inputStream == null) {
                    return null;
                }
            }
        } catch (IOException e) {
            // The shared handle is closed before the error goes up, as on the other paths.
            try { if (openedFileAccess != null) openedFileAccess.close(); } catch (Exception closeError) {}
            throw new ClassNotFoundException(new StringBuffer().append("Opening resource \"").append(this.rootPath).append("/").append(fileRelativePath).append("\"").append("\n[").append(e.toString()).append("]").toString());
        }

        // The finally block closes the stream and the shared handle whether parsing succeeds or
        // throws. Errors while closing are ignored.
        ClassFile classFileReader;
        try {
            classFileReader = new ClassFile(inputStream);
        } catch (IOException e) {
            throw new ClassNotFoundException(new StringBuffer().append("Reading resource \"").append(this.rootPath).append("/").append(fileRelativePath).append("\"").append("\n[").append(e.toString()).append("]").toString());
        } finally {
            try {
                inputStream.close();
                if (openedFileAccess != null) {
                    openedFileAccess.close();
                }
            } catch (IOException e) {
            }
        }

        // The parsed class is given this loader as its owner and added to the loader's classes
        // before it is returned.
        ParsedClass loadedClass = new ParsedClass(classFileReader, this);
        addClass(loadedClass);
        return loadedClass;
    }
}
