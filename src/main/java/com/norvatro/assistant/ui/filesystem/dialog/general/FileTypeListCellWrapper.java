/*
 * Wraps a FileTypeFilter for the combo box model, delegating every FileTypeFilter method to it.
 * toString supplies the display text, and equality and hash code come from the wrapped filter, so
 * a fresh wrapper around the same filter finds the stored entry when the model looks it up. The
 * wrapped filter must not be null, since most methods call it directly.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;

import java.util.Collection;

public class FileTypeListCellWrapper implements FileTypeFilter {
    
    private final FileTypeFilter fileTypeFilter;
    
    public FileTypeListCellWrapper(FileTypeFilter filter) {
        fileTypeFilter = filter;
    }
    
    public FileTypeFilter getFileTypeFilter() {
        return fileTypeFilter;
    }
    
    /**
     * Same text as the list renderer builds; the default combo box renderer shows toString.
     */
    @Override
    public String toString() {
        String fullDescription = fileTypeFilter.getDescription();
        String extensionString = fileTypeFilter.getExtensionsString();

        if(extensionString != null) {
            fullDescription = fullDescription + " (" + extensionString + ")";
        }

        return fullDescription;
    }
    
    /**
     * Matches equals, so wrappers of equal filters hash alike.
     */
    @Override
    public int hashCode() {
        return fileTypeFilter.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        // Only another wrapper can be equal; a bare filter never equals a wrapper, even the one
        // wrapping it.
        if(obj instanceof FileTypeListCellWrapper) {
            return fileTypeFilter.equals(FileTypeListCellWrapper.class.cast(obj).getFileTypeFilter());
        } else {
            return false;
        }
    }
    
    @Override
    public String createFileName(String name) {
        return fileTypeFilter.createFileName(name);
    }

    @Override
    public String getDescription() {
        return fileTypeFilter.getDescription();
    }

    @Override
    public String getExtensionsString() {
        return fileTypeFilter.getExtensionsString();
    }

    @Override
    public Collection<String> getSupportedExtensions() {
        return fileTypeFilter.getSupportedExtensions();
    }

    @Override
    public boolean match(FileSystemObject object) {
        return fileTypeFilter.match(object);
    }
}
