package com.norvatro.templatemanagement.templates.directory.api;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;

import java.util.List;

/**
 * A template container backed by the filesystem. getDirectory returns the single root, while
 * getDirectories can return several directories.
 */
public interface DirectoryTemplateContainer extends InternalTemplateContainer {

    /**
     * Force this template container to update.
     */
    void update();

    /**
     * Returns all of the directories associated with this container.
     *
     * @return all of the directories associated with this container.
     */
    List<IDirectory> getDirectories();

    void setDirectory(IDirectory directory);

    /**
     * Get the directory that is the root of the container.
     *
     * @return the directory that is the root of the container.
     */
    IDirectory getDirectory();

}
