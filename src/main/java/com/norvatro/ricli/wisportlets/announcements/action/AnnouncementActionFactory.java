package com.norvatro.ricli.wisportlets.announcements.action;

import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.ricli.wisportlets.announcements.ui.AnnouncementItem;
import com.norvatro.ricli.wisportlets.announcements.ui.create.AnnouncementPropertiesWindow;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

/**
 * Factory to create all kind of actions related to a single {@link AnnouncementItem}.
 */
public class AnnouncementActionFactory {
	/**
	 * Create an edit action for the given selection model.
	 * @param selectionModel the selection model
	 * @return the action
	 */
	public static SelectionModelAction<AnnouncementItem> createEditAnnouncementAction(ItemSelectionModel selectionModel) {
		// Edit action. It is enabled only when the base selection check passes and the user holds
		// the item edit permission on the announcement.
		return new AbstractSelectionModelAction<AnnouncementItem>(selectionModel, 
				KeywordConstants.EDIT_UCASE.getLocalized(), 
				RicliImages.ICON_EDIT_SMALL.getImage(), 
				RicliImages.ICON_EDIT_SMALL_DISABLED.getImage()) {

			/**
			 * Open edit dialog for selected announcement.
			 */
			protected void doAction(AnnouncementItem item) {
				// Opens a properties window on the selected item's announcement.
				AnnouncementPropertiesWindow apw = new AnnouncementPropertiesWindow(item.getAnnouncement());
				WisWindow.show(apw);
			}

			public boolean isEnabled(AnnouncementItem item) {
				// Base check of the parent action
				if (!super.isEnabled(item)) {
					// Returning early means the permission lookup only runs when the base check
					// passes.
					return false;
				}
				
				// Check permission
				return SecurityUtils.hasPermission(item.getAnnouncement(), PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT);
			}
		};
	}

	/**
	 * Create an delete action for the given selection model.
	 * @param selectionModel the selection model
	 * @return the action
	 */
	public static SelectionModelAction<AnnouncementItem> createDeleteAnnouncementAction(ItemSelectionModel selectionModel) {
		// Delete action. It follows the same rules as edit, but checks the item delete permission.
		return new AbstractSelectionModelAction<AnnouncementItem>(selectionModel, 
				KeywordConstants.DELETE_UCASE.getLocalized(), 
				RicliImages.ICON_DELETE_SMALL.getImage(), 
				RicliImages.ICON_DELETE_SMALL_DISABLED.getImage()) {

			/**
			 * Show delete confirm before deleting the announcement.
			 */
			protected void doAction(AnnouncementItem item) {
				new DeleteMessage<>(item.getAnnouncement()).invoke();
			}

			public boolean isEnabled(AnnouncementItem item) {
				// Base check of the parent action
				if (!super.isEnabled(item)) {
					// Returning early means the permission lookup only runs when the base check
					// passes.
					return false;
				}
				
				// Check permission
				return SecurityUtils.hasPermission(item.getAnnouncement(), PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_DELETE);
			}
		};
	}

}
