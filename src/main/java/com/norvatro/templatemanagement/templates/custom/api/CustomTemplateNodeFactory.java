package com.norvatro.templatemanagement.templates.custom.api;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;

import java.util.List;

public interface CustomTemplateNodeFactory extends TemplateNodeFactory<CustomTemplateContainer> {

  /**
   * Value stored under the "nodeType" preference key for custom container nodes.
   */
  public static final String TEMPLATE_NODE_TYPE_CUSTOM = "custom";

  /**
   * True when the file belongs to at least one custom template container.
   */
  boolean isInTemplateManagement(IFile file);

  /**
   * Collects the containers in which this file exists as copied or linked template.
   */
  List<CustomTemplateContainer> getContainers(IFile file);

}
