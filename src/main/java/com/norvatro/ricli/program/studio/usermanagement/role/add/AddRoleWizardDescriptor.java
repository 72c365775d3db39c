/*
 * First page of the add-role wizard, showing a RolePropertiesGrid for the new role in the given
 * unit. It declares a two-step wizard, enables only Next and Cancel, and hands its grid to the
 * second page through the wizard property "rolePropertiesGrid".
 */
package com.norvatro.ricli.program.studio.usermanagement.role.add;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.role.RolePropertiesGrid;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Panel;

public class AddRoleWizardDescriptor extends WizardPanelDescriptor implements WizardCancelAble
{

   private RolePropertiesGrid propsGrid;

   public AddRoleWizardDescriptor(Unit unit)
   {
      propsGrid = new RolePropertiesGrid(unit);

      Panel propertiesPanel = new Panel();
      propertiesPanel.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
      propertiesPanel.add(propsGrid.getComponent());

      setPanelComponent(propertiesPanel);
   }

   public void aboutToDisplayPanel()
   {
      getWizard().setBackButtonEnabled(false);
      getWizard().setNextButtonEnabled(true);
      getWizard().setFinishButtonEnabled(false);
      getWizard().setCancelButtonEnabled(true);
      getWizard().getModel().setSteps(2);
      getWizard().getModel().setCurrentStep(1);
   }

   public boolean aboutToHidePanel(boolean forward)
   {
      // Stored before validating and whichever way the user moves, so the next page can always
      // read the grid; the validation result is what gets returned to the wizard.
      getWizardModel().setWizardProperty("rolePropertiesGrid", propsGrid);
      return propsGrid.doValidation();
   }

   public String getTitle()
   {
      return KeywordConstants.PROPERTIES_LCASE.getLocalized();
   }

   public Class<? extends WizardPanelDescriptor> getNextPanelIdentifier()
   {
      return AddRoleAssignDescriptor.class;
   }

   public boolean cancel()
   {
      return true;
   }
}
