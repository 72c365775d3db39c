/*
 * Properties page of the add-site wizard. Its panel is an empty grid and it collects no input.
 * When displayed, it sets the wizard's buttons and shows itself as step 2 of 2, and Back returns
 * to the start page. Finishing is delegated to the start page, so the result is whatever that page
 * creates: a template for the workspace-type choice, otherwise null.
 */
package com.norvatro.ricli.program.studio.sitemanagement.add;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Grid;

public class WorkspaceTypePropertiesDescriptor extends WizardPanelDescriptor implements WizardCancelAble, WizardFinishAble<WorkspaceTemplate> {
  /*
   * FIELDS
   */
  private Unit unit;
  
  /*
   * CONSTRUCTORS
   */
  public WorkspaceTypePropertiesDescriptor(Unit unit) {
    this.unit = unit;
    
    Grid grid = new Grid();
    // The page shows only this empty grid.
    setPanelComponent(grid);
  }
  
  public void aboutToDisplayPanel() {
    // button flags passed to the wizard
    getWizard().setButtonsEnabled(69);
    // Sets two steps with this page as the second, overriding any step count the start page set.
    getWizard().getModel().setSteps(2);
    getWizard().getModel().setCurrentStep(2);
  }

  public Class<StartCreateWorkspaceDescriptor> getPreviousPanelIdentifier() {
    // Back always leads to the start page.
    return StartCreateWorkspaceDescriptor.class;
  }
  
  public String getTitle() {
    return KeywordConstants.PROPERTIES_UCASE.getLocalized();
  }
  
  public boolean cancel() {
    return true;
  }

  public WorkspaceTemplate finish(WizardController.FinishOperation operation) throws NotFinishedException {
    StartCreateWorkspaceDescriptor start = getWizardModel().getPanel(StartCreateWorkspaceDescriptor.class);
    // Delegates to the start page's `finish`, which also handles and reports any creation errors.
    return start.finish(operation);
  }
}
