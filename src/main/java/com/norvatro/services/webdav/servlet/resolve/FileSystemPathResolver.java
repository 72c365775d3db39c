/*
 * Contract for resolving one name against a base file-system object, with a flag the resolver may
 * use to restrict results to collections.
 */
package com.norvatro.services.webdav.servlet.resolve;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;

public interface FileSystemPathResolver
{
    FileSystemObject resolve(
            FileSystemObject base,
            String name,
            boolean forceCollection) throws FileSystemException;
}
