/*
 * Connects a file selection controller to the LastVisitedLocation service in both directions:
 * opening a file records it and its parent folder, and the starting folder is taken from the
 * recorded folders when none is given. Folders that fail to load or no longer exist are
 * invalidated during that search, and the file system root is the final fallback. The useCache
 * flag is passed to every FileSystemService lookup.
 */
package com.norvatro.assistant.ui.filesystem.dialog.lastvisited;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.LastVisitedLocation;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenEvent;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenListener;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.services.ServiceLocator;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Last visited handling
 */
public class LastVisitedFileController {
    
    private static final Logger logger = Logger.getLogger(LastVisitedFileController.class);
    
    private FileSystemObjectOpenListener openListener = new FileSystemObjectOpenListener() {
      @Override
      public void openFileSystemObject(FileSystemObjectOpenEvent event) {
          // Only files are recorded; opening a folder adds nothing here.
          if(event.getFileSystemObject() instanceof FileSystemFileObject) {
              LastVisitedLocation service = ServiceLocator.getService(LastVisitedLocation.class);
              service.addLastVisitedPath(event.getFileSystemObject().getParent());
              service.addLastOpenedPath((FileSystemFileObject)event.getFileSystemObject());
          }
      }
    };
    private final boolean useCache;

    public LastVisitedFileController(FileSelectionController controller, boolean useCache) {
        this(controller, null, useCache);
    }


    public LastVisitedFileController(FileSelectionController controller, FileSystemContainerObject container, boolean useCache) {
        this.useCache = useCache;
        controller.addFileSystemObjectOpenListener(openListener);

        // A given container is used as is, without an existence check; only the null case consults
        // the history.
        if(container == null) {
            container = getLastVisitedLocation();
        }

        controller.setContainer(container);
    }

    
    
    
    private FileSystemContainerObject getLastVisitedLocation() {
        LastVisitedLocation lastVisited = ServiceLocator.getService(LastVisitedLocation.class);
        List<String> paths = lastVisited.getLastVisitedPaths();
        FileSystemContainerObject container = null;
        FileSystemService fileSystemService = ServiceLocator.getService(FileSystemService.class);
        if(!paths.isEmpty()) {
            
            // paths is a live view, invalidating a path shrinks it
            while(!paths.isEmpty()) {
                // Always the first entry: with LastVisitedLocationImpl that is the oldest recorded
                // folder, since new paths are appended.
                String path = paths.get(0);
                try {
                    container = fileSystemService.getFileSystemContainerObject(path, useCache);
                    // A folder that loads but no longer exists falls through to the invalidation
                    // below, like a failed load.
                    if(container.exists()) {
                        break;
                    }
                } catch (FileSystemException e) {
                    lastVisited.invalidatePath(path);
                    logger.error(e.getMessage(), e);
                }

                lastVisited.invalidatePath(path);
                container = null;
            }
            
        } 
        
        // Reached with null when the history was empty or every path was invalidated.
        if(container == null) {
            container = fileSystemService.getRoot(useCache);
        }
        
        return container;
    }
}
