package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.assistant.XIcon;
import com.norvatro.ooo.assistant.XIconImpl;
import com.norvatro.plugins.filesystem.filetypes.FileType;

/**
 * Represents a file type.
 *
 */
public class XFileTypeImpl implements XFileType {
    private final FileType fileType;

    /**
     * Constructor.
     * @param fileType The fileType to wrap.
     */
    public XFileTypeImpl(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * @see XFileType#getIcon
     */
    public XIcon getIcon() {
        // A new icon wrapper is built on every call.
        return new XIconImpl(fileType.getIcon());
    }

    /**
     * @see XFileType#getMimeType
     */
    public String getMimeType() {
        return fileType.getMimeType();
    }

    /**
     * @see XFileType#getName
     */
    public String getName() {
        // Returns the type's name(), which is separate from getMimeType.
        return fileType.name();
    }
}
