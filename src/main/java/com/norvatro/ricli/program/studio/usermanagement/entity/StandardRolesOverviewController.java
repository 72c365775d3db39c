package com.norvatro.ricli.program.studio.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.program.studio.usermanagement.role.RoleOverviewItem;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.WindowPaneEvent;
import nextapp.echo.app.event.WindowPaneListener;

/**
 * The roles overview controller.
 */
public class StandardRolesOverviewController extends
		AbstractOverviewController<StandardRolesOverviewItemModel, RoleOverviewItem, StandardRolesOverview> {

	private Entity entity;

	private final Unit context;
	
	/**
	 * Construct a new controller.
	 * 
	 * @param model
	 *            The model. The model should not be initialized yet.
	 * @param context
	 *            The context unit; role mappings can only be managed if the
	 *            entity's unit is below it.
	 * @param entity
	 *            The entity whose roles are shown.
	 */
	public StandardRolesOverviewController(
			final StandardRolesOverviewItemModel model, 
			final Unit context,
			final Entity entity) {
		// The view is built on the same model as the controller.
		super(model, new StandardRolesOverview(model));
		this.context = context;
		this.entity = entity;
		// The manage action is attached here, before init runs.
		getView().setManageAction(new ManageRoleMappingsAction());
	}

	/**
	 * Create a standard roles overview for the given entity.
	 *
	 * @param context the context unit
	 * @param entity the entity whose standard roles are displayed.
	 * 
	 * @return the standard roles overview controller
	 */
	public static StandardRolesOverviewController createStandardRoles(final Unit context, final Entity entity) {
		// The model already loads the entity's roles in its own constructor. init is called only
		// after the controller is fully constructed.
		StandardRolesOverviewItemModel model = new StandardRolesOverviewItemModel(entity);
		StandardRolesOverviewController controller = new StandardRolesOverviewController(model, context, entity);
		controller.init();
		return controller;
	}
	
	private class ManageRoleMappingsAction extends AbstractAction {
		private ManageRoleMappingsAction() {
			super(KeywordConstants.SELECT_UCASE.getLocalized(),
					RicliImages.ICON_MANAGEMENT_SMALL.getImage(),
					RicliImages.ICON_MANAGEMENT_SMALL_DISABLED.getImage());
		}
		
		/**
		 * @see com.norvatro.ricli.util.action.AbstractAction#isEnabled()
		 */
		@Override
		public boolean isEnabled() {
			// The action is enabled only if the base action allows it and the entity's unit is
			// below the context unit.
			if (!super.isEnabled()) {
				return false;
			}
			
			// role mappings can only be managed if the entity's unit is below the context
			if (!entity.getUnit().isBelow(context)) {
				return false;
			}
			
			return true;
		}
		
		public void actionPerformed(ActionEvent e) {
			// The window edits role assignments in the entity's own unit, not in the context unit.
			AssignStandardRolesWindow assignStandardRolesWindow = new AssignStandardRolesWindow(entity);
			assignStandardRolesWindow.addWindowPaneListener(new WindowPaneListener() {
				// The model is refreshed whenever the window closes, whether or not anything was
				// saved, so the list always reloads from the role mapper.
				public void windowPaneClosing(WindowPaneEvent e) {
					// getModel here is the enclosing controller's model.
					getModel().refresh();
				}
			});
			RicliApp.showWindow(assignStandardRolesWindow);
		}
	}
}
