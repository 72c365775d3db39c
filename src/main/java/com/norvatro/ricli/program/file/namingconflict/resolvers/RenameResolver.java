/*
 * Picks a free variant of a file name in a directory and reserves it, so the upload can be stored
 * beside the existing file. acquireUniqueName does this work and holds the reservation. prepare
 * does nothing, because by then the name is already reserved.
 */
package com.norvatro.ricli.program.file.namingconflict.resolvers;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;
import com.norvatro.ricli.program.file.namingconflict.ResolverException;

public class RenameResolver extends NullLockingResolver {

    private static final int INITIAL_NUMBER = 2;

    private final IDirectory parent;
    private String fileName;
    private final String name;
    private final String extension;
    /**
     * Keeps counting across calls, so a retry never offers a number already tried.
     */
    private int nextNumber = INITIAL_NUMBER;

    public RenameResolver(IDirectory parent, String fileName, ResolverCallback callback) {
        super(callback);
        this.parent = parent;
        this.fileName = fileName;
        this.extension = FileType.getExtension(fileName);
        // The extension is split off and put back after the number. If report.pdf is taken and its
        // extension is pdf, the candidates are report (2).pdf, then report (3).pdf.
        this.name = extension.isEmpty() ? fileName : fileName.substring(0, fileName.lastIndexOf(extension) - 1);
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void prepare() {
    }

    public String acquireUniqueName() throws ResolverException {
        NullFileSystemLocker locker = NullFileSystemLocker.getInstance();
        while (parent.containsName(fileName) || locker.getLocks(parent, fileName).length != 0) {
            fileName = name + " (" + nextNumber++ + ")" + (extension.isEmpty() ? "" : "." + extension);
        }
        try {
            createLock(fileName, parent);
        } catch (AlreadyLockedException e) {
            // Another caller reserved this name in between. The retry sees that lock and moves on
            // to the next number.
            return acquireUniqueName();
        }
        return fileName;
    }

}
