/*
 * Maps a file to its integer id for one download URL segment and back; parse looks that id up
 * through the file factory obtained from the service locator.
 */
package com.norvatro.plugins.filesystem.download.url.parameter;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.services.ServiceLocator;

/**
 * Handles the file value by using its identifier; the service contexts supply
 * means to query items by the identifier.
 * 
 * 
 */
public class FileHandler implements ParameterHandler {

    @Override
    public IFile parse(String pathPart) {
        // A segment such as "12a", or one beyond int range, throws NumberFormatException before
        // any lookup is made.
        int fileId = Integer.parseInt(pathPart);
        try {
            return ServiceLocator.getService(IFileFactory.class).getFile(fileId);
        } catch (NoSuchFileException e) {
            // Wrapped unchecked because the interface's parse declares no checked exceptions.
            throw new RuntimeException("No such file found by id " + fileId + ".", e);
        }
    }

    @Override
    public String generate(Object aObject) {
        if (!(aObject instanceof IFile)) {
            throw new IllegalArgumentException("object");
        }
        return Integer.toString(((IFile) aObject).getId());
    }

}
