/*
 * Reloads the container shown by a FileSelectionController. The path is read first, then the
 * container's cache entry is purged, and a new container object is fetched by that path and handed
 * to the controller. A FileSystemException from the fetch propagates after the purge, and the
 * controller keeps its old container.
 */
package com.norvatro.assistant.ui.filesystem;

import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.services.ServiceLocator;

public class RefreshHelper {
    public static void refreshCurrentFolder(FileSelectionController controller) throws FileSystemException {
        String path = controller.getCurrentContainer().getPath();
        ServiceLocator.getService(FileSystemCacheManager.class).purge(controller.getCurrentContainer());
        FileSystemContainerObject refreshedContainer = ServiceLocator.getService(FileSystemService.class).getFileSystemContainerObject(path, true);
        controller.setContainer(refreshedContainer);
    }
}
