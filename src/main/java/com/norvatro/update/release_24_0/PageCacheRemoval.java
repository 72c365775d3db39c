/*
 * Clears the page caches under the server root by deleting, recursively, every subdirectory
 * directly inside files/tempCMS/Cache and files/tempCMS/Pages. Plain files lying directly in those
 * two folders are kept. A missing folder is skipped rather than treated as an error.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.ExtendedFile;

import java.io.File;
import java.io.FileFilter;

/*
 * Erase all directories in WIS_SERVER_ROOT/files/tempCMS/Cache/* and WIS_SERVER_ROOT/files/tempCMS/Pages/*
 */
public class PageCacheRemoval extends WisUpdateAdapter {
    public void update() throws UpdateException {
        // The cache root is resolved against the WIS server root reported by the update manager.
        File pageCacheRoot = new File(getUpdateManager().getWisServerRoot(), "files/tempCMS");
        // The filter limits deletion to directories, which is why loose files in Cache or Pages
        // survive.
        FileFilter dirFilter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        };
        // listFiles also returns null when the path is not a directory or cannot be read, and the
        // null checks below cover those cases too.
        File[] cache1Files = new File(pageCacheRoot, "Cache").listFiles(dirFilter);
        File[] cache2Files = new File(pageCacheRoot, "Pages").listFiles(dirFilter);

        // listFiles returns null when the cache directory does not exist
        if (cache1Files != null) {
            for (int i = 0; i < cache1Files.length; i++) {
                // Each directory is deleted with its whole contents through
                // ExtendedFile.deleteRecursive.
                ExtendedFile.deleteRecursive(cache1Files[i]);
            }
        }
        if (cache2Files != null) {
            for (int i = 0; i < cache2Files.length; i++) {
                ExtendedFile.deleteRecursive(cache2Files[i]);
            }
        }
    }
}
