/*
 * Connects announcement portlet objects to the workspace. It looks up the registered object type,
 * creates and stores new objects under a page, and builds the presentation, edit and view
 * components for an object. Each object gets a two-step creation wizard. Editing depends on one
 * announcement edit permission.
 */
package com.norvatro.ricli.program.workspace.object.type.announcementportlet;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.announcements.AnnouncementPortlet;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class RicliAnnouncementPortletType extends AbstractRicliWisObjectType<AnnouncementPortletObject> {
  public void configureWizardController(WizardController controller) {
    Wizard wizard = controller.getWizard();
    
    // The creation wizard for this type has two steps.
    wizard.getModel().setSteps(2);
    
    wizard.setButtonsEnabled(69);
  }

  public IWisObjectType getWisObjectType() {
    // The type comes from the shared registration singleton, looked up by class, so every caller
    // gets the same registered instance.
    return WisObjectTypeRegistration.getInstance().get(AnnouncementPortletObjectType.class);
  }

  public AnnouncementPortletObject createObject(IPage parent, String name, String description) {
    try {
      AnnouncementObjectFactory factory = AnnouncementObjectFactory.getInstance();
      // The factory creates the object with the given page as its parent. Name and description are
      // set on it afterwards.
      AnnouncementPortletObject portletObject = factory.createAnnouncementPortletObject(parent);
      portletObject.setName(name);
      portletObject.setDescription(description);
      // update runs last, after both setters, so it sees the final name and description.
      portletObject.update();
      
      return portletObject;
    } catch (WisException e) {
      // The checked WisException is wrapped with the original as its cause, so this method needs
      // no throws clause.
      throw new RuntimeException("Failed to create object", e);
    }
  }

  public ObjectPropertiesComponent getPresentationComponent(AnnouncementPortletObject object, IPage page, AbstractWorkspaceProgram program) {
    return new AnnouncementPresentationProperties(object);
  }

  public boolean hasPresentation(AnnouncementPortletObject object) {
    // Every announcement portlet object reports a presentation, whatever its state.
    return true;
  }

  @Override
  public ObjectEditComponent getEditComponent(AnnouncementPortletObject object, IPage page, AbstractWorkspaceProgram program) {
    // A new portlet is built on each call. The content editor works through that portlet.
    AnnouncementPortlet portlet = new AnnouncementPortlet(object, page, program);
    return new AnnouncementContentProperties(portlet);
  }

  @Override
  public boolean canEditComponent(AnnouncementPortletObject object) {
    // Only the announcement item edit permission on this object decides whether editing is
    // offered.
    return SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT);
  }

  public IEchoObject getObjectView(AnnouncementPortletObject object, IPage page, AbstractWorkspaceProgram program) {
    return new AnnouncementPortlet(object, page, program);
  }
}
