/*
 * Builds a custom template container under a given Preferences node, naming it and marking the
 * node as custom before the CustomTemplateNodeFactory service loads it.
 */
package com.norvatro.templatemanagement.templates.custom.api;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateContainerCreator;
import com.norvatro.templatemanagement.templates.custom.CustomTemplateContainerImpl;

import org.osgi.service.prefs.Preferences;

public class CustomTemplateContainerCreator implements TemplateContainerCreator<CustomTemplateContainer> {

  private final String name;

  public CustomTemplateContainerCreator(String name) {
    this.name = name;
  }

  public CustomTemplateContainer construct(TemplateContainer parentContainer, Preferences subNode) {
    CustomTemplateContainerImpl inMemoryContainer = new CustomTemplateContainerImpl(subNode);
    inMemoryContainer.setName(name);
    // The value equals CustomTemplateNodeFactory.TEMPLATE_NODE_TYPE_CUSTOM and is written before
    // the factory loads the node.
    subNode.put("nodeType", "custom");
    CustomTemplateNodeFactory factory = OsgiServiceLocator.getService(CustomTemplateNodeFactory.class);
    factory.load(subNode);
    // The result is the container the factory holds for subNode after load, looked up by that
    // node.
    return factory.getTemplateContainer(subNode);
  }

}
