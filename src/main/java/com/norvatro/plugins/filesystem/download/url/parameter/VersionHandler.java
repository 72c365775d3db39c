/*
 * Writes a version number with its toString and reads it back with parseFileVersionNumber, so the
 * two must agree on one text form for the URL to round-trip.
 */
package com.norvatro.plugins.filesystem.download.url.parameter;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;

/**
 * Handlers file version number i.e. {@link FileVersionNumber} instances.
 * 
 */
public class VersionHandler implements ParameterHandler {

    @Override
    public FileVersionNumber parse(String pathPart) {
        return FileVersionNumber.parseFileVersionNumber(pathPart);
    }

    @Override
    public String generate(Object aObject) {
        if (!(aObject instanceof FileVersionNumber)) {
            throw new IllegalArgumentException("object");
        }
        return aObject.toString();
    }

}
