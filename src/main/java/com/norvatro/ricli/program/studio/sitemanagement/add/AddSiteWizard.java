/*
 * Assembles and shows the wizard that adds a site under a unit. It builds a controller over a
 * default wizard and model and registers three page descriptors in it, each given the same unit.
 * It then wraps the controller in a wizard window with a localized title. The window is fixed in
 * place and in size before the application shows it.
 */
package com.norvatro.ricli.program.studio.sitemanagement.add;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.services.language.KeywordConstants;

public class AddSiteWizard {
  public static WizardWindow showAddSiteWizard(Unit unit) {
    // A convenience overload that builds a fresh controller for the unit and shows it.
    return showAddSiteWizard(createAddSiteWizardController(unit));
  }
  
  public static WizardWindow showAddSiteWizard(WizardController<AbstractWorkspace> controller) {
    WizardWindow ww = new WizardWindow<AbstractWorkspace>(controller, KeywordConstants.ADD_WORKSPACE_UCASE.getLocalized());
    // The window can be neither moved nor resized.
    ww.setMovable(false);
    ww.setResizable(false);
    RicliApp.showWindow(ww);
    return ww;
  }

  
  public static WizardController<AbstractWorkspace> createAddSiteWizardController(Unit unit) {
    // The start page, the type selector and the properties page are registered in that order, and
    // each receives the same unit so that they can all check its permissions.
    WizardController<AbstractWorkspace> wc = new WizardController<AbstractWorkspace>(new DefaultWizard(new DefaultWizardModel()));
    
    // start page
    StartCreateWorkspaceDescriptor start = new StartCreateWorkspaceDescriptor(unit);
    wc.registerWizardPanel(start);
    
    // select type panel
    WorkspaceTypeSelectorDescriptor selectType = new WorkspaceTypeSelectorDescriptor(unit);
    wc.registerWizardPanel(selectType);
    
    // properties page
    WorkspaceTypePropertiesDescriptor properties = new WorkspaceTypePropertiesDescriptor(unit);
    wc.registerWizardPanel(properties);
    
    return wc;
  }  
}
