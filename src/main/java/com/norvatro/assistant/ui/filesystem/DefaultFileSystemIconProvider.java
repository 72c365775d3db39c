/*
 * Chooses the image for a file system object from its kind: a root gets the root folder image, a
 * container directly under a root gets the workspace folder image, any other container gets the
 * plain folder image, and a file gets the icon of its file type, drawn locked or unlocked. The
 * root check comes first because a root is also a container and would otherwise get a folder
 * image. Any other object falls back to the unknown file type, unlocked. Icons for file types are
 * loaded from classpath resources whose path the file type's icon builds from format, size and
 * lock state.
 */
package com.norvatro.assistant.ui.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.filetypes.Icon;

import java.awt.Image;
import java.awt.Toolkit;

import org.apache.log4j.Logger;

/**
 * At present, the icons are hardcoded.
 */
public class DefaultFileSystemIconProvider implements FileSystemIconProvider {

    private static final Logger logger = Logger.getLogger(DefaultFileSystemIconProvider.class);

    public Image getFileSystemObjectIcon(FileSystemObject fsObject, Icon.ImageSize size) {
        if (fsObject instanceof FileSystemRootObject) {
            return AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_ROOT.getImage();
        }
        else if (fsObject instanceof FileSystemContainerObject) {
            if (fsObject.getParent() instanceof FileSystemRootObject) {
                // Only SMALL selects the small image; every other size gets the medium one.
                if (size == Icon.ImageSize.SMALL)
                    return AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_WORKSPACE.getImage();
                return AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_WORKSPACE_MEDIUM.getImage();
            }
            if (size == Icon.ImageSize.SMALL)
                return AssistantImages.AssistantImage.FILE_DIALOG_FOLDER.getImage();
            return AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_MEDIUM.getImage();
        }
        else if (fsObject instanceof FileSystemFileObject) {
            FileSystemFileObject fsfObject = (FileSystemFileObject) fsObject;
            try {
                // A FileSystemException while reading the type or the lock state is logged and
                // rethrown unchecked, so callers never get a fallback icon in that case.
                return getFileTypeIcon(fsfObject.getFileType(), fsObject.isLocked(), size);
            } catch (FileSystemException e) {
                logger.error(e, e);
                throw new RuntimeException(e);
            }
        }
        return getFileTypeIcon(FileType.UNKNOWN, false, size);
    }

    public Image getFileTypeIcon(FileType fileType, boolean locked, Icon.ImageSize size) {
        // The leading slash makes Class.getResource resolve from the classpath root instead of
        // relative to FileType's package.
        String path = "/"+ fileType.getIcon().getPath(Icon.ImageFormat.PNG, size, locked);
        return Toolkit.getDefaultToolkit().getImage(FileType.class.getResource(path));
    }


}
