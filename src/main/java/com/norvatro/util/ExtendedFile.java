package com.norvatro.util;

import java.io.File;
import java.nio.file.Files;

/**
 * File operations that {@link File} lacks.
 */
public class ExtendedFile {

    private ExtendedFile() {
    }

    /**
     * Deletes the file or directory with everything beneath it. Symbolic links to directories
     * are deleted, not followed. A missing file is ignored. Deletion goes on after a failure, so
     * as much as possible is removed.
     *
     * @return true if the file no longer exists afterwards
     */
    public static boolean deleteRecursive(File file) {
        if (file.isDirectory() && !isSymbolicLink(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
        return !file.exists();
    }

    private static boolean isSymbolicLink(File file) {
        return Files.isSymbolicLink(file.toPath());
    }

}
