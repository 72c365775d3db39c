package com.norvatro.assistant.ui.filesystem.dialog.lastvisited;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;

/**
 * Convenient class to setup a file selection component for last visited handling
 */
public class LastVisitedFactory {

    /**
     * The new controller is not returned. Its constructor registers the open listener and sets the
     * start container.
     */
    public static void addLastVisitedHandling(FileSelectionController controller, FileSystemContainerObject container, boolean useCache) {
        new LastVisitedFileController(controller, container, useCache);
    }
}
