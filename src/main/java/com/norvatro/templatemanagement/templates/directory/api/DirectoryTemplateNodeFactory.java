/*
 * Factory contract for directory-backed template containers. It adds checks for whether a
 * directory or file belongs to a loaded container, and a lookup of the containers a directory maps
 * to.
 */
package com.norvatro.templatemanagement.templates.directory.api;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;

import java.util.List;

public interface DirectoryTemplateNodeFactory extends TemplateNodeFactory<DirectoryTemplateContainer> {

    /**
     * Value that DirectoryTemplateContainerCreator stores under a node's nodeType key.
     */
    public static final String TEMPLATE_NODE_TYPE_DIRECTORY  = "directory";

    public boolean isInTemplateManagement(IDirectory directory);

    /**
     * True when the file's parent directory is the directory of a loaded container.
     */
    public boolean isInTemplateManagement(IFile file);
	
	public List<DirectoryTemplateContainer> getContainers(IDirectory directory);
	
}
