package com.norvatro.templatemanagement.templates.custom.api;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateContainerCreator;

import java.util.List;

import org.osgi.service.prefs.BackingStoreException;

/**
 * A template container made of an explicit list of files, with its own name and description.
 */
public interface CustomTemplateContainer extends InternalTemplateContainer {

  public List<IFile> getTemplatesAsIFile();

  /**
   * Remove, update and add receive single files, unlike directory containers, which reread a whole
   * directory.
   */
  void removeFile(IFile file);

  void updateFile(IFile file);

  void addFile(IFile file);

  void setName(String name);

  /**
   * Get the description (if any) of this template container
   */
  String getDescription();

  /**
   * Set the description of this template container
   */
  void setDescription(String description);

  /**
   * Sub containers are used for custom template containers to group templates together.
   * 
   * @throws BackingStoreException
   */
  <Type extends TemplateContainer> Type createSubContainer(String name, TemplateContainerCreator<Type> creator)
      throws BackingStoreException;

  /**
   * Move IFile to an index
   */
  void move(IFile template, int position);

}
