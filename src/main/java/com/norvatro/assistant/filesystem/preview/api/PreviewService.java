package com.norvatro.assistant.filesystem.preview.api;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.plugins.filesystem.filetypes.FileType;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

/**
 * <ul>
 *     <li>
 *         {@link ScaleMode#FILL} preserves aspect ratio, and doesn't scale up, use transparancy if needed to fill background.
 *     </li>
 *     <li>
 *         {@link ScaleMode#PASS} preserves aspect ratio, scales up if needed
 *     </li>
 * </ul>
 */
public interface PreviewService {

    public enum ScaleMode {
        FILL,
        PASS
    }

    /**
     * Renders the given content version at size, following scaleMode as described above. Read
     * failures may come as either FileSystemException or IOException.
     */
    BufferedImage getPreview(FileSystemFileObject path, FileContentVersion version, Dimension size, ScaleMode scaleMode) throws FileSystemException, IOException;

    /**
     * File types for which getPreview may be asked.
     */
    List<FileType> getSupportedFileTypes();

}
