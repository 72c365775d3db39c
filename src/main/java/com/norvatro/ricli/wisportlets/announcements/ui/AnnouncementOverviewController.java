/*
 * Wires an announcement overview to its item model. The constructor builds edit and delete actions
 * bound to the overview's selection model and installs them as the context menu, default,
 * properties and delete actions, plus an add action. Selecting an item runs the superclass
 * handling and then asks the overview to show that item's detail. The add action requires both the
 * inherited enabled check and the add permission on the owner's published space, and it opens a
 * creation window for that space.
 */
package com.norvatro.ricli.wisportlets.announcements.ui;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewController;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.selection.SelectionManageable;
import com.norvatro.ricli.wisportlets.announcements.action.AnnouncementActionFactory;
import com.norvatro.ricli.wisportlets.announcements.ui.create.CreateAnnouncementWindow;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.event.ActionEvent;

public class AnnouncementOverviewController extends DefaultOverviewController<AnnouncementItemModel, AnnouncementItem> {

	private AnnouncementPortletOverview overview;
	private AnnouncementItemModel model;
	private Action editAnnouncementAction;
	private Action deleteAnnouncementAction;

	public AnnouncementOverviewController(AnnouncementItemModel model, AnnouncementPortletOverview overview) {
		this(model, overview, null);
	}

	public AnnouncementOverviewController(AnnouncementItemModel model, AnnouncementPortletOverview overview, SelectionManageable selectionSource) {
		super(model, overview, selectionSource);
		this.overview = overview;

		// Taken from the overview so edit and delete act on whatever the overview currently has
		// selected.
		ItemSelectionModel selectionModel = overview.getItemSelectionModel();

		editAnnouncementAction = AnnouncementActionFactory.createEditAnnouncementAction(selectionModel);
		deleteAnnouncementAction = AnnouncementActionFactory.createDeleteAnnouncementAction(selectionModel);
		overview.setContextMenuActions(new Action[] { editAnnouncementAction, deleteAnnouncementAction });
		// The inner add action reads this field through getSpace, so it has to be set before that
		// action is queried or triggered.
		this.model = model;
		// The edit action doubles as both the default action and the properties action.
		overview.setDefaultAction(editAnnouncementAction);
		overview.setPropertiesAction(editAnnouncementAction);
		overview.setDeleteAction(deleteAnnouncementAction);
		overview.setAddAction(new AddAnnouncementAction());

	}

	@Override
	public void itemSelected(ItemSelectionEvent<AnnouncementItem> event) {
		super.itemSelected(event);
		// Runs after the superclass handling; whether anything is displayed depends on the
		// overview's showDetail implementation.
		overview.showDetail(event.getItem());
	}

	private class AddAnnouncementAction extends AbstractAction {

		static final long serialVersionUID = 1799875461983703018L;

		public AddAnnouncementAction() {
			super(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_ADD_SMALL.getImage(), RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
		}

		@Override
		public boolean isEnabled() {
			// A disabled state from the superclass wins, and the permission is only checked when
			// the action is otherwise enabled.
			if (!super.isEnabled()) {
				return false;
			}
			// Evaluated on every isEnabled call against the current published space, so the result
			// follows permission changes.
			return SecurityUtils.hasPermission(getSpace(), PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_ADD);
		}

		public void actionPerformed(ActionEvent e) {
			// The window is created for the same space the permission check used.
			CreateAnnouncementWindow.show(new CreateAnnouncementWindow(getSpace()));

		}

		@Privileged
		private AbstractWorkspace getSpace() {
			// Resolves the space through the model's owner on each call instead of caching it.
			return model.getOwner().getPublishedSpace();
		}

	}
}
