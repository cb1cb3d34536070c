package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One class file read whole. Only the constant pool is walked, far enough to find the class's own
 * name; the bytes are kept as read.
 */
public final class ClassFile {
    private final byte[] bytes;
    private final String name;

    public ClassFile(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        this.bytes = out.toByteArray();

        DataInputStream data = new DataInputStream(new ByteArrayInputStream(this.bytes));
        if (data.readInt() != 0xCAFEBABE) throw new IOException("Not a class file");
        data.readUnsignedShort(); data.readUnsignedShort();
        int count = data.readUnsignedShort();
        String[] utf8 = new String[count];
        int[] classNameIndex = new int[count];
        for (int i = 1; i < count; i++) {
            int tag = data.readUnsignedByte();
            switch (tag) {
                case 1: utf8[i] = data.readUTF(); break;
                case 7: classNameIndex[i] = data.readUnsignedShort(); break;
                case 8: case 16: data.skipBytes(2); break;
                case 15: data.skipBytes(3); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 18: data.skipBytes(4); break;
                // Long and double take two pool slots.
                case 5: case 6: data.skipBytes(8); i++; break;
                default: throw new IOException("Bad constant pool tag " + tag);
            }
        }
        data.readUnsignedShort();
        this.name = utf8[classNameIndex[data.readUnsignedShort()]];
    }

    /**
     * The class's own name, in internal form (a/b/C).
     */
    public String getName() { return name; }
    public byte[] getBytes() { return bytes; }

    /**
     * "a/b/C" gives "a/b/C.class".
     */
    public static String toFilePath(String internalName) {
        return internalName + ".class";
    }
}
