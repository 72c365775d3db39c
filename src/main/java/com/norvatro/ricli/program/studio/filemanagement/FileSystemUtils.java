/*
 * Static helpers that decide whether a size can be shown for a directory, file or file version,
 * and that format that size as readable text. File checks go through a versioned content storage
 * taken once from the IFileFactory service when the class loads, so that service must be
 * registered before this class is first used.
 */
package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorageSH;
import com.norvatro.services.ServiceLocator;

import org.apache.commons.io.FileUtils;

public class FileSystemUtils {
    
    private static IFileVersionedContentStorage versionedStorage = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();
    
    private FileSystemUtils() {        
    }
    
    public static boolean mayGetSizeForDisplay(IDirectory directory) {
        return IDirectorySH.mayGetSize(directory, true);
    }
    
    public static boolean mayGetSizeForDisplay(IFile file) {
        return IFileVersionedContentStorageSH.mayGetSize(versionedStorage, file);
    }
    
    public static boolean mayGetSizeForDisplay(IFileContentVersion version) {
        return IFileVersionedContentStorageSH.mayGetSize(versionedStorage, version);
    }
    
    /**
     * Defaults to the directory's non-recursive size.
     */
    public static String getSizeForDisplay(IDirectory directory) throws FileContentStoreException {
        return getSizeForDisplay(directory, false);
    }
    
    public static String getSizeForDisplay(IDirectory directory, boolean recursive) throws FileContentStoreException {
        // byteCountToDisplaySize drops the remainder to a whole unit, so 1536 bytes shows as 1 KB.
        return FileUtils.byteCountToDisplaySize(directory.getSize(recursive));
    }
    
    public static String getSizeForDisplay(IFile file) throws FileContentStoreException {
        // Looks the storage up from the service on every call instead of using the cached
        // versionedStorage field.
        return FileUtils.byteCountToDisplaySize(ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getSize(file));
    }

    public static String getSizeForDisplay(IFileContentVersion version) throws FileContentStoreException {
        return FileUtils.byteCountToDisplaySize(version.getSize());
    }
}
