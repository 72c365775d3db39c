package com.norvatro.util.compression;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracting zip archives.
 */
public class ZipHelper {

    private ZipHelper() {
    }

    /**
     * Extracts every entry of the archive below the target directory, keeping the entries' paths
     * and creating directories as needed.
     *
     * @param overwrite true to replace files that already exist; false to keep them
     * @throws IOException if the archive cannot be read, a file cannot be written, or an entry's
     *             path leads outside the target directory
     */
    public static void extract(File archive, File targetDirectory, boolean overwrite) throws IOException {
        String targetPath = targetDirectory.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(archive);
        try {
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                File target = new File(targetDirectory, entry.getName());
                if (!target.getCanonicalPath().startsWith(targetPath) && !target.getCanonicalFile().equals(targetDirectory.getCanonicalFile())) {
                    throw new IOException("Zip entry '" + entry.getName() + "' leads outside " + targetDirectory);
                }
                if (entry.isDirectory()) {
                    makeDirectory(target);
                    continue;
                }
                if (target.exists() && !overwrite) {
                    continue;
                }
                makeDirectory(target.getParentFile());
                InputStream in = zipFile.getInputStream(entry);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                if (entry.getTime() != -1) {
                    target.setLastModified(entry.getTime());
                }
            }
        } finally {
            zipFile.close();
        }
    }

    private static void makeDirectory(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create directory " + directory);
        }
    }

}
