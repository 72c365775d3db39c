package com.norvatro.util.mime;

import com.norvatro.plugins.filesystem.filetypes.FileType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A MIME type with the file extensions it is known by. The table is that of {@link FileType}, so
 * MIME types and extensions are kept in one place.
 */
public class Mime {

    private final String mimeType;

    private final String[] extensions;

    private Mime(String mimeType, String[] extensions) {
        this.mimeType = mimeType;
        this.extensions = extensions;
    }

    /**
     * @return the MIME type with the extensions of every file type that has it (in the order of
     *         {@link FileType}), or null if no file type has it; the comparison ignores case
     */
    public static Mime getByMime(String mimeType) {
        List<String> extensions = new ArrayList<String>();
        for (FileType type : FileType.values()) {
            if (type != FileType.UNKNOWN && type.getMimeType().equalsIgnoreCase(mimeType)) {
                extensions.addAll(Arrays.asList(type.getKnownExtensions()));
            }
        }
        return extensions.isEmpty() ? null : new Mime(mimeType, extensions.toArray(new String[extensions.size()]));
    }

    /**
     * @return the extensions, without dots; a new array each call
     */
    public String[] getExtensions() {
        return extensions.clone();
    }

    @Override
    public String toString() {
        return mimeType;
    }

}
