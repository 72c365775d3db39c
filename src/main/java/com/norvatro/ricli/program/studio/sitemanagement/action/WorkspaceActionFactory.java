/*
 * Builds the menu and toolbar actions for the site-management list. Five actions act on the
 * current selection: open, edit, properties, roles and delete. Two actions stand alone: opening
 * one given workspace, and adding a new one under a unit. Each selection action first defers to
 * the superclass `isEnabled` and then applies its own permission test. The open, edit and
 * open-specified actions all go through `openWorkspace`, which starts a workspace program on the
 * desktop; the edit-mode flag is the only difference between them.
 */
package com.norvatro.ricli.program.studio.sitemanagement.action;

import com.norvatro.plugins.contentmanagement.site.SpaceSecurityHelper;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.SiteItemDeleteMessage;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.studio.sitemanagement.add.AddSiteWizard;
import com.norvatro.ricli.program.studio.sitemanagement.properties.SitePropertiesWindow;
import com.norvatro.ricli.program.studio.sitemanagement.properties.SitePropertiesWindowFactory;
import com.norvatro.ricli.program.workspace.WorkspaceProgramStarter;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.event.ActionEvent;

/**
 * Holds static factory methods only, and each call returns a new action instance.
 */
public class WorkspaceActionFactory {

  public static Action createOpenWorkspaceAction(ItemSelectionModel<AbstractWorkspace> selectionModel) {
    return new AbstractSelectionModelAction<AbstractWorkspace>(selectionModel, KeywordConstants.OPEN_UCASE.getLocalized(), RicliImages.ICON_OPEN_SMALL.getImage(), RicliImages.ICON_OPEN_SMALL_DISABLED.getImage()) {
      public boolean isEnabled(AbstractWorkspace item) {
        // The superclass check runs first, so the membership and permission tests below are
        // reached only for an item it already accepts.
        if (!super.isEnabled(item)) {
          return false;
        }

        // Only `Workspace` items require the current user to be an implicit member before they can
        // be opened; any other `AbstractWorkspace` skips this test and goes straight to
        // `mayOpenSite`.
        if (item instanceof Workspace) {
          Workspace space = (Workspace) item;
          if (!space.isImplicitMember(UserContext.currentUser())) {
            return false;
          }
        }
        
        return SpaceSecurityHelper.mayOpenSite(item);
      }

      protected void doAction(AbstractWorkspace workspace) {
        // Opens the workspace read-only (edit mode false), unlike the edit action.
        openWorkspace(workspace, false);
      }
    };
  }
  
  public static Action createEditWorkspaceAction(ItemSelectionModel<AbstractWorkspace> selectionModel) {
    return new AbstractSelectionModelAction<AbstractWorkspace>(selectionModel, KeywordConstants.EDIT_UCASE.getLocalized(), RicliImages.ICON_EDIT_SMALL.getImage(), RicliImages.ICON_EDIT_SMALL_DISABLED.getImage()) {
      public boolean isEnabled(AbstractWorkspace item) {
        if (!super.isEnabled(item)) {
          return false;
        }

        // Editing checks only `mayOpenSite`, with no implicit-membership test, so an item can be
        // editable here while the open action stays disabled for the same item.
        return SpaceSecurityHelper.mayOpenSite(item);
      }

      protected void doAction(AbstractWorkspace workspace) {
        openWorkspace(workspace, true);
      }
    };
  }
  
  /*
   * PRIVATE
   */
  private static void openWorkspace(AbstractWorkspace workspace, boolean editMode) {
    // Each call adds a new `WorkspaceProgramStarter` to the workspace body of the desktop pane,
    // carrying the workspace and its edit-mode flag.
    RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane().getWorkspaceBody().addProgram(new WorkspaceProgramStarter(workspace, editMode));
  }

  
  public static Action createWorkspacePropertiesAction(ItemSelectionModel<AbstractWorkspace> selectionModel) {
    return new AbstractSelectionModelAction<AbstractWorkspace>(selectionModel, KeywordConstants.PROPERTIES_UCASE.getLocalized(), RicliImages.ICON_PROPERTIES_SMALL.getImage(), RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage()) {
      public boolean isEnabled(AbstractWorkspace item) {
        if (!super.isEnabled(item)) {
          return false;
        }

        return SpaceSecurityHelper.mayViewProperties(item);
      }

      protected void doAction(AbstractWorkspace item) {
        WisWindow.show(SitePropertiesWindowFactory.createWindow(item));
      }
    };
  }

  public static Action createWorkspaceRoleAction(ItemSelectionModel<AbstractWorkspace> selectionModel) {
    return new AbstractSelectionModelAction<AbstractWorkspace>(selectionModel, KeywordConstants.ROLES_UCASE.getLocalized(), RicliImages.ICON_ROLES_SMALL.getImage(), RicliImages.ICON_ROLES_SMALL_DISABLED.getImage()) {
      public boolean isEnabled(AbstractWorkspace item) {
        if (!super.isEnabled(item)) {
          return false;
        }

        return SecurityUtils.hasPermission(item, PermissionConstants.ROLE_ASSIGNMENTS_VIEW);
      }

      protected void doAction(AbstractWorkspace item) {
        // The window is created first and switched to its role-assignments tab before it is shown,
        // so it opens directly on that tab.
        SitePropertiesWindow spw = SitePropertiesWindowFactory.createWindow(item);
        spw.activateRoleAssignmentsTab();
        WisWindow.show(spw);
      }
    };
  }
  
  public static Action getOpenSpecifiedWorkspaceAction(final Workspace workspace) {

    // The label is built once, from the display name at creation time, and a null workspace fails
    // here rather than when the action runs.
    return new AbstractAction(KeywordConstants.OPEN_WORKSPACE_UCASE.getLocalized() + " \"" + workspace.getDisplayName() + "\"", RicliImages.ICON_WORKSPACE_SMALL.getImage()) {
      // This action has no superclass check; it is enabled purely by `mayOpenSite` on the fixed
      // workspace.
      public boolean isEnabled() {
        return SpaceSecurityHelper.mayOpenSite(workspace);
      }

      public void actionPerformed(ActionEvent e) {
        // Opens in edit mode (true), the same as the edit action, not the read-only mode used by
        // the open action.
        openWorkspace(workspace, true);
      }
    };
  }
  
  public static Action createDeleteSpaceAction(ItemSelectionModel<AbstractWorkspace> selectionModel) {
    return new AbstractSelectionModelAction<AbstractWorkspace>(selectionModel, KeywordConstants.DELETE_UCASE.getLocalized(), RicliImages.ICON_DELETE_SMALL.getImage(), RicliImages.ICON_DELETE_SMALL_DISABLED.getImage()) {
      public boolean isEnabled(AbstractWorkspace item) {
        if (!super.isEnabled(item)) {
          return false;
        }

        // The delete permission depends on the concrete class: `WorkspaceImpl` needs
        // `WORKSPACE_DELETE` and `WorkspaceTemplateImpl` needs `WORKSPACE_TEMPLATE_DELETE`; every
        // other implementation stays disabled.
        if (item instanceof WorkspaceImpl) {
          return SecurityUtils.hasPermission(item, PermissionConstants.WORKSPACE_DELETE);
        }
        else if (item instanceof WorkspaceTemplateImpl) {
          return SecurityUtils.hasPermission(item, PermissionConstants.WORKSPACE_TEMPLATE_DELETE);
        }
        else {
          return false;
        }
      }

      protected void doAction(AbstractWorkspace item) {
        // Deletion is handed entirely to `SiteItemDeleteMessage`, which receives the selected
        // item.
        new SiteItemDeleteMessage(item).invoke();
      }
    };
  }

  public static Action createAddSpaceAction(final Unit contextUnit) {
    return new AbstractAction(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_ADD_SMALL.getImage(), RicliImages.ICON_ADD_SMALL_DISABLED.getImage()) {
      public boolean isEnabled() {
        if (!super.isEnabled()) {
          return false;
        }

        // Enabled when the unit grants either add permission; this matches the wizard's start
        // page, which offers one type option per permission held and throws when it holds none.
        return SecurityUtils.hasPermission(contextUnit, PermissionConstants.WORKSPACE_ADD) || SecurityUtils.hasPermission(contextUnit, PermissionConstants.WORKSPACE_TEMPLATE_ADD);
      }

      public void actionPerformed(ActionEvent event) {
        // A new controller and wizard are built on every click, so no wizard state carries over
        // between uses.
        WizardController controller = AddSiteWizard.createAddSiteWizardController(contextUnit);
        AddSiteWizard.showAddSiteWizard(controller);
      }
    };
  }

}
