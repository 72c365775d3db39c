package com.norvatro.util.msi.util;

import java.io.File;

/**
 * Useful methods for dealing with files and paths.
 */
public class FileHelper {

    /**
     * If <code>filePath</code> is absolute, then <code>baseDir</code> is ignored.
     * If it is relative, then it is relative to the <code>baseDir</code>.
     *
     * @param baseDir  Directory which is used to resolve <code>filePath</code> if it is relative.
     * @param filePath Path to file, can be absolute or relative to <code>baseDir</code>.
     * @return File at <code>filePath</code>, or file relative to <code>baseDir</code>
     */
    public static File getFile(File baseDir, String filePath) {
        File execFile = new File(filePath);
        if (!execFile.isAbsolute()) {
            // Only relative paths are joined to baseDir. The file is never checked for existence.
            execFile = new File(baseDir, filePath);
        }
        return execFile;
    }
}
