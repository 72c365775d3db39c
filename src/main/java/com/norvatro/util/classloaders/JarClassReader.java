package com.norvatro.util.classloaders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the classes of a jar (or any zip) into memory, for a {@link GroupInMemoryClassLoader}.
 */
public class JarClassReader {

    private static final String CLASS_SUFFIX = ".class";

    private JarClassReader() {
    }

    /**
     * @return the class files of the jar file, see {@link #readClassesFromZip(ZipInputStream)}
     */
    public static Map<String, byte[]> readClassesFromZip(File jar) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(jar));
        try {
            return readClassesFromZip(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the stream to its end; other entries than class files are skipped. The stream is not
     * closed.
     *
     * @return the bytes of each class file, keyed by the binary class name, for example
     *         "com.x.Outer$Inner" for the entry "com/x/Outer$Inner.class"
     */
    public static Map<String, byte[]> readClassesFromZip(ZipInputStream in) throws IOException {
        Map<String, byte[]> classes = new HashMap<String, byte[]>();
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            String name = entry.getName();
            if (!entry.isDirectory() && name.endsWith(CLASS_SUFFIX)) {
                String className = name.substring(0, name.length() - CLASS_SUFFIX.length()).replace('/', '.');
                classes.put(className, readFully(in));
            }
        }
        return classes;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

}
