/*
 * Connects announcement startlet objects to the workspace in the same way as the portlet type. It
 * resolves the registered startlet type, creates and stores new objects under a page, and builds
 * presentation and view components. For presentation it reuses the announcement portlet's
 * presentation properties component. Unlike the portlet type, it defines no edit component or edit
 * permission check, and its createObject is protected.
 */
package com.norvatro.ricli.program.workspace.object.type.announcementstartlet;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementStartletObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementStartletObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.program.workspace.object.type.announcementportlet.AnnouncementPresentationProperties;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.announcements.AnnouncementStartlet;

public class RicliAnnouncementStartletType extends AbstractRicliWisObjectType<AnnouncementStartletObject> {
  public void configureWizardController(WizardController controller) {
    Wizard wizard = controller.getWizard();
    
    // New startlets use the same two-step creation wizard as announcement portlets.
    wizard.getModel().setSteps(2);
    
    wizard.setButtonsEnabled(69);
  }

  public IWisObjectType getWisObjectType() {
    // The lookup is keyed by the startlet type class, which keeps it apart from the portlet type
    // in the registration.
    return WisObjectTypeRegistration.getInstance().get(AnnouncementStartletObjectType.class);
  }
  
  protected AnnouncementStartletObject createObject(IPage parent, String name, String description) {
    try {
      AnnouncementObjectFactory factory = AnnouncementObjectFactory.getInstance();
      // The variable is named portletObject, but it holds a startlet object created under the
      // given parent page.
      AnnouncementStartletObject portletObject = factory.createAnnouncementStartletObject(parent);
      portletObject.setName(name);
      portletObject.setDescription(description);
      // The object is saved only after its name and description are set.
      portletObject.update();
      
      return portletObject;
    } catch (WisException e) {
      // Any WisException from the factory or update surfaces as an unchecked exception, with the
      // original as its cause.
      throw new RuntimeException("Failed to create object", e);
    }
  }

  public ObjectPropertiesComponent getPresentationComponent(AnnouncementStartletObject object, IPage page, AbstractWorkspaceProgram program) {
    // Announcement startlets share this presentation component with announcement portlets.
    return new AnnouncementPresentationProperties(object);
  }

  public boolean hasPresentation(AnnouncementStartletObject object) {
    return true;
  }

  public IEchoObject getObjectView(AnnouncementStartletObject object, IPage page, AbstractWorkspaceProgram program) {
    // The view is an AnnouncementStartlet, rebuilt on each call and not cached.
    return new AnnouncementStartlet(object, page, program);
  }
}
