package com.norvatro.templatemanagement.templates.directory.api;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;

import java.util.List;

public interface DirectoryTemplateNodeFactory extends TemplateNodeFactory<DirectoryTemplateContainer> {

    /**
     * The value stored under the "nodeType" preference key for directory containers.
     */
    public static final String TEMPLATE_NODE_TYPE_DIRECTORY  = "directory";

    public boolean isInTemplateManagement(IDirectory directory);
	
	public List<DirectoryTemplateContainer> getContainers(IDirectory directory);
	
}
