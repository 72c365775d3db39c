/*
 * Second page of the add-role wizard: it lists the roles of the unit so the user can pick which of
 * them receive assignment permission over the new role, and on finish it saves the role and writes
 * those grants. It depends on the first page having stored its RolePropertiesGrid under the wizard
 * property "rolePropertiesGrid" when it was left; finish uses the grid fetched in
 * aboutToDisplayPanel, so this page must have been displayed before finishing.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.add;

import com.norvatro.Transactional;
import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.AssignRolesPanel;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.role.RolePropertiesGrid;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleEntry;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleSecurityHelper;
import com.norvatro.security.roles.impl.RoleAssignmentRoleEntry;
import com.norvatro.security.roles.impl.RoleManager;
import com.norvatro.services.language.KeywordConstants;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;

public class AddRoleAssignDescriptor extends WizardPanelDescriptor implements WizardFinishAble<DefaultRole>, WizardCancelAble
{
   /**
    * Taken from the wizard model each time the page is shown and null until then.
    */
   private RolePropertiesGrid rolePropertiesGrid;
   private AssignRolesPanel assignRolesPanel;
   private final Unit unit;
   /**
    * Used in finish to look up the role entry for each selected role.
    */
   private RoleManager roleManager;

   public AddRoleAssignDescriptor(Unit unit)
   {
      this.unit = unit;
      roleManager = new RoleManager();
      initComponents();
   }

   public String getTitle()
   {
      return KeywordConstants.ROLE_WIZARD_PAGE_ASSIGNMENTS_TITLE.getLocalized();
   }

   public Class<? extends WizardPanelDescriptor> getPreviousPanelIdentifier()
   {
      return AddRoleWizardDescriptor.class;
   }

   public void aboutToDisplayPanel()
   {
      getWizard().setBackButtonEnabled(true);
      getWizard().setNextButtonEnabled(false);
      getWizard().setFinishButtonEnabled(true);
      getWizard().getModel().setCurrentStep(1);

      // Set by AddRoleWizardDescriptor.aboutToHidePanel, which runs before this page appears.
      rolePropertiesGrid = (RolePropertiesGrid) getWizardModel().getWizardProperty("rolePropertiesGrid");

      // Cleared before refilling so that going back and forward again does not list the roles
      // twice.
      assignRolesPanel.clear();

      List<Role> allRoles = RoleFactory.getInstance().getRolesByUnit(unit);
      Collections.sort(allRoles, DisplayNameComparator.IGNORE_CASE);
      for (Role role : allRoles)
      {
         // Computed per role from that role's own unit and passed as the third addRole argument.
         boolean mayAssign = RoleSecurityHelper.mayEditPermissions(role.getUnit());
         assignRolesPanel.addRole(role, false, mayAssign);
      }
   }

   private void initComponents()
   {

      Column column = new Column();
      column.setCellSpacing(new Extent(10));

      column.add(new Label(KeywordConstants.ROLE_WIZARD_PAGE_ASSIGNMENTS_INFO.getLocalized()));

      assignRolesPanel = new AssignRolesPanel(KeywordConstants.ROLE_WIZARD_PAGE_ASSIGNMENTS_ROLES_TITLE.getLocalized());
      column.add(assignRolesPanel);

      Panel propertiesPanel = new Panel();
      propertiesPanel.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
      propertiesPanel.add(column);

      setPanelComponent(propertiesPanel);
   }

   @Transactional
   public DefaultRole finish(WizardController.FinishOperation operation) throws NotFinishedException
   {
      try
      {
         // The role is saved first so that the permissions built below refer to a stored role.
         rolePropertiesGrid.save();
         DefaultRole role = rolePropertiesGrid.getRole();

         Collection<Role> assignRoles = assignRolesPanel.getSelectedRoles();
         for (Role assignRole : assignRoles)
         {
            // For each picked role, an entry granting assignment permission over the new role is
            // fetched from the role manager, marked POSITIVE and written; with no roles picked,
            // only the role itself is saved.
            RoleAssignmentPermission permission = new RoleAssignmentPermission(role);
            RoleAssignmentRoleEntry entry = (RoleAssignmentRoleEntry) roleManager.entry(assignRole, permission);
            entry.setStatus(RoleEntry.RoleEntryStatus.POSITIVE);
            entry.update();
         }

         return role;
      }
      catch (Exception e)
      {
         // Any failure, including one from the save, is rethrown as NotFinishedException carrying
         // the original message and cause.
         throw new NotFinishedException(e.getMessage(), e);
      }
   }

   public boolean cancel()
   {
      return true;
   }
}
