/*
 * Wires the role overview of one unit: createOverview builds the paged role model, a list view
 * with expanded and collapsed renderers, and the controller, then calls init. The constructor
 * fills the context menu with properties, permissions, a separator, delete and duplicate, and
 * makes properties the default action. Delete, duplicate and add work against the controller's
 * unit and refresh the shared model afterwards so the list shows the change. Toolbar add, delete
 * and duplicate are attached only for a super unit, while properties is attached for every unit.
 */
package com.norvatro.ricli.program.studio.usermanagement.role;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.components.overview.impl.DefaultCollapsed;
import com.norvatro.ricli.components.overview.impl.DefaultExpanded;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewController;
import com.norvatro.ricli.components.render.list.AbstractListItemRenderer;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.components.wizard.listeners.WizardActionAdapter;
import com.norvatro.ricli.program.studio.usermanagement.role.action.RoleActionFactory;
import com.norvatro.ricli.program.studio.usermanagement.role.add.AddRoleAssignDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.role.add.AddRoleWizardDescriptor;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;

public class RoleOverviewController extends DefaultOverviewController<RoleItemModel, Role> {

    private Unit unit;

    private SelectionModelAction<DefaultRole> rolePropertiesAction;
    private SelectionModelAction<DefaultRole> roleDeleteAction;

    public static RoleOverviewController createOverview(Unit unit) {
        RoleItemModel model = new RoleItemModel(unit);
        DefaultOverview overview = new DefaultOverview<RoleItemModel>(model);
        overview.setItemPaneRenderer(new ListItemPaneRenderer(overview, new RoleItemRenderer()));
        overview.setIcon(RicliImages.ICON_ROLESHEADER_MEDIUM.getImage(false));
        overview.setName(KeywordConstants.ROLES_UCASE.getLocalized());

        RoleOverviewController roc = new RoleOverviewController(model, overview, unit);
        // Called only once the constructor has finished configuring the view and its actions.
        roc.init();
        return roc;
    }

    RoleOverviewController(RoleItemModel model, DefaultOverview<RoleItemModel> overview, Unit unit) {
        super(model, overview);

        this.unit = unit;

        ItemSelectionModel selectionModel = overview.getItemSelectionModel();

        // list context menu
        Action[] actions = new Action[5];
        rolePropertiesAction = RoleActionFactory.createRolePropertyAction(selectionModel, unit);
        actions[0] = rolePropertiesAction;
        actions[1] = RoleActionFactory.createRolePermissionAction(selectionModel, unit);
        actions[2] = MenuSeparatorAction.INSTANCE;
        // The inner actions read getView(), which the super(model, overview) call has already set,
        // so they must be built after it.
        roleDeleteAction = new DeleteRoleAction();
        actions[3] = roleDeleteAction;
        // The field is declared lower in the class; it is assigned here before both the context
        // menu and the toolbar use it.
        duplicateRoleAction = new DuplicateRoleAction();
        actions[4] = duplicateRoleAction;

        overview.setContextMenuActions(actions);
        // Index 0 is the properties action, so it becomes the default action.
        overview.setDefaultAction(actions[0]);

        // Only a super unit gets toolbar add and delete; other units still see delete in the
        // context menu, where isEnabled decides whether it can run.
        if (unit.isSuper()) {
            overview.setAddAction(new AddRoleAction());

            overview.setDeleteAction(roleDeleteAction);
        }

        overview.setPropertiesAction(rolePropertiesAction);

        if (unit.isSuper()) {
            overview.setDuplicateRoleAction(duplicateRoleAction);
        }
    }

	@Override
	public void itemSelected(ItemSelectionEvent<Role> event) {
		super.itemSelected(event);
	}

    /**
     * Expanded rows show the role's name and description, collapsed rows only the name; neither
     * passes an icon.
     */
    private static class RoleItemRenderer extends AbstractListItemRenderer<DefaultRole> {

        @Override
        protected Component getExpanded(DefaultRole item) {
            return new DefaultExpanded(item.getName(), item.getDescription(), null);
        }

        @Override
        protected Component getCollapsed(DefaultRole item) {
            return new DefaultCollapsed(item.getName(), null);
        }
    }

    private class DeleteRoleAction extends AbstractSelectionModelAction<DefaultRole> {

        DeleteRoleAction() {
            super(getView().getItemSelectionModel(), KeywordConstants.DELETE_UCASE.getLocalized(), RicliImages.ICON_DELETE_SMALL.getImage(), RicliImages.ICON_DELETE_SMALL_DISABLED.getImage());
        }

        /**
         * Enabled only when the base check passes, the role's unit equals this overview's unit,
         * and the user holds ROLE_DELETE on that unit; a role from any other unit stays disabled.
         */
        @Override
        public boolean isEnabled(DefaultRole item) {
            if (!super.isEnabled(item)) return false;
            if (!unit.equals(item.getUnit())) return false;

            return SecurityUtils.hasPermission(item.getUnit(), PermissionConstants.ROLE_DELETE);
        }

		@Override
		protected void doAction(DefaultRole role) {
			try {
				// The anonymous subclass reloads the overview's model right after the delete
				// itself, so the removed role disappears from the list.
				DeleteMessage deleteMessage = new DeleteMessage<DefaultRole>(role) {
					protected void performDelete() throws Throwable {
						super.performDelete();

						RoleOverviewController.this.getModel().refresh();
					}
				};
				deleteMessage.invoke();
			} catch (Throwable e) {
				// Any Throwable from building or invoking the message, checked or not, propagates
				// unchanged out of doAction, which declares none.
				throw sneakyThrow(e);
			}
		}

		// rethrows the checked exception without declaring it
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

    /**
     * Shared by the context menu and, for super units, the toolbar duplicate button.
     */
    private DuplicateRoleAction duplicateRoleAction;

    private class DuplicateRoleAction extends AbstractSelectionModelAction<DefaultRole> {

        DuplicateRoleAction() {
            super(getView().getItemSelectionModel(), KeywordConstants.DUPLICATE.getLocalized(), RicliImages.ICON_DUPLICATE_SMALL.getImage(), RicliImages.ICON_DUPLICATE_SMALL_DISABLED.getImage());
        }

        /**
         * Needs ROLE_ADD on this overview's unit, where the copy is created, plus both
         * permissions-view and properties-view on the source role's own unit.
         */
        public boolean isEnabled(DefaultRole item) {
            if (!super.isEnabled(item)) return false;

            PermissionConstants[] perms = new PermissionConstants[] {
                    PermissionConstants.ROLE_PERMISSIONS_VIEW,
                    PermissionConstants.ROLE_PROPERTIES_VIEW
            };

            return SecurityUtils.hasPermission(unit, PermissionConstants.ROLE_ADD) && SecurityUtils.hasPermissions(item.getUnit(), perms);
        }

        protected void doAction(DefaultRole role) {
            // The copy goes into this overview's unit even when the source role belongs to another
            // unit; the model is then reloaded.
            RoleFactory.getInstance().duplicateRole(role, unit);

            getModel().refresh();
        }
    }

    private class AddRoleAction extends AbstractAction {

        private AddRoleAction() {
            super(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_ADD_SMALL.getImage(), RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
        }

        @Override
        public boolean isEnabled() {
            // On top of the base enablement, requires ROLE_ADD on the overview's unit.
            if (!super.isEnabled()) return false;

            return SecurityUtils.hasPermission(unit, PermissionConstants.ROLE_ADD);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void actionPerformed(ActionEvent e) {
            // open create wizard
            WizardController wc = new WizardController<DefaultRole>(new DefaultWizard(new DefaultWizardModel()));
            // Panels are registered in order: role details first, then assignment, both for this
            // unit.
            wc.registerWizardPanel(new AddRoleWizardDescriptor(unit));
            wc.registerWizardPanel(new AddRoleAssignDescriptor(unit));

            WizardWindow ww = new WizardWindow<DefaultRole>(wc, KeywordConstants.ADD_ROLE.getLocalized());

            // The window is shown on the application's desktop pane; the finish listener below
            // reloads the model so a newly created role appears.
            RicliApp.getInstance().getDesktopPane().add(ww);

            wc.addWizardActionListener(new WizardActionAdapter<DefaultRole>() {
                public void wizardFinish(WizardController.FinishOperation operation, DefaultRole role) {
                    getModel().refresh();
                }
            });
        }
    }
}
