/*
 * Supplies the edit tab and edit window for an announcement portlet's content items. The
 * constructor builds an item model over the portlet's object, an overview in two-column view, and
 * a controller that ties the two together. The tab and the window both return that same overview
 * component. isDirty always answers false and save always answers true without doing any work.
 * Editing is offered when the user holds any one of the add, edit or delete item permissions.
 */
package com.norvatro.ricli.program.workspace.object.type.announcementportlet;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.PixelExtent;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.wisportlets.announcements.AnnouncementPortlet;
import com.norvatro.ricli.wisportlets.announcements.ui.AnnouncementItemModel;
import com.norvatro.ricli.wisportlets.announcements.ui.AnnouncementOverviewController;
import com.norvatro.ricli.wisportlets.announcements.ui.AnnouncementPortletContentOverview;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;

public class AnnouncementContentProperties implements ObjectEditComponent {

	private AnnouncementPortletContentOverview overview;
	private TitledCanvas content;
	private AnnouncementPortletObject object;

	public AnnouncementContentProperties(AnnouncementPortlet portlet) {
		this.object = portlet.getObjectModel();
		AnnouncementItemModel model = new AnnouncementItemModel(object, true);
		this.overview = new AnnouncementPortletContentOverview(portlet, model, ObjectView.DEFAULT_TWO_COLUMNS);	
		AnnouncementOverviewController controller = new AnnouncementOverviewController(model, overview);
		// init runs only after both the model and the overview exist, since the controller was
		// handed both.
		controller.init();
	}


	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent#isDirty()
	 */
	@Override
	public boolean isDirty() {
		return false;
	}


	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent#save()
	 */
	@Override
	public boolean save() {
		return true;
	}


	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent#getTabComponent()
	 */
	@Override
	public Component getTabComponent() {
		return overview.getComponent();
	}

	@Override
	public String getWindowTitle() {
		// For an object named News the title is the localized edit keyword, a space, then 'News'
		// in single quotes.
		return KeywordConstants.EDIT_UCASE.getLocalized() + " '"
				+ object.getName() + "'";
	}
	@Override
	public Component getWindowComponent() {
		return overview.getComponent();
	}
	@Override
	public PixelExtent getWindowComponentHeight() {
		return ExtentHelper.PORTLET_EDIT_CONTENT_WINDOW_HEIGHT;
	}
	@Override
	public PixelExtent getWindowComponentWidth() {
		return ExtentHelper.PORTLET_EDIT_CONTENT_WINDOW_WIDTH;
	}
	@Override
	public boolean mayEditComponent() {
		// Any one of the three item permissions is enough; the checks short-circuit left to right.
		return SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_ADD)
				|| SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT)
				|| SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_DELETE);
	}
}
