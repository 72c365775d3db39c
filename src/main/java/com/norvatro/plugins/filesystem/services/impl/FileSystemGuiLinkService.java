/*
 * Declares how GUI links are built for files and directories, either absolute or relative,
 * depending on the flag.
 */
package com.norvatro.plugins.filesystem.services.impl;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;

public interface FileSystemGuiLinkService {

    String createLink(IFile file, boolean absolute);

    String createLink(IDirectory directory, boolean absolute);

}
