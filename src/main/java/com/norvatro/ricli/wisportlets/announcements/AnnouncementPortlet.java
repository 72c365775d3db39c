/*
 * Client portlet for an announcement portlet object. The constructor shares one
 * AnnouncementItemModel between an overview component and a controller, then registers for UPDATE
 * events on the object. Selection calls are handed to the controller, and update events rename the
 * title bar from the model's owner. View property changes reset the page size and rerender, and
 * dispose unregisters the listener before tearing down the base and the controller.
 */
package com.norvatro.ricli.wisportlets.announcements;

import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.util.selection.SelectionManageable;
import com.norvatro.ricli.wisportlets.announcements.ui.AnnouncementItemModel;
import com.norvatro.ricli.wisportlets.announcements.ui.AnnouncementOverviewController;
import com.norvatro.ricli.wisportlets.announcements.ui.AnnouncementPortletOverview;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

/**
 * The announcement portlet. Client object for {@link AnnouncementPortletObject}
 */
public class AnnouncementPortlet extends AbstractEchoObject<AnnouncementPortletObject> implements SelectionManageable, RicliEventListener {

	private AnnouncementOverviewController controller;
	private AnnouncementPortletOverview overview;
	/**
	 * Handle returned by the forwarder on registration; dispose needs it to remove exactly this
	 * listener.
	 */
	private RicliListenerContainer updateListener;

	/**
	 * Create the announcement portlet.
	 * @param obj the corresponding model
	 * @param parentPage the page containing this portlet
	 * @param parent the parent program displaying this portlet
	 */
	public AnnouncementPortlet(AnnouncementPortletObject obj, IPage parentPage, AbstractWorkspaceProgram parent) {
		super(obj, parentPage, parent);

		// The same model instance goes to both the overview and the controller, so both work on
		// the same data.
		AnnouncementItemModel model = new AnnouncementItemModel(obj);
		overview = new AnnouncementPortletOverview(this, model, getObjectView());
		// Page size is read from the view property default_overview_items for the current view;
		// viewPropertiesChanged repeats this lookup.
		overview.setMaxItemsPerPage(obj.getViewProperties().getInt(getObjectView(), "default_overview_items"));

		controller = new AnnouncementOverviewController(model, overview, this);
		// init runs only after the controller already holds both the model and the overview.
		controller.init();
		updateListener = RicliEventForwarder.getInstance().addClientEventListener(obj, this, RicliEvent.EventType.UPDATE);
	}

	/**
	 * @return the title bar
	 */
	public TitleBar getTitleBar() {
		return overview.getTitleBar();
	}

	/**
	 * @return the overview component
	 */
	public AnnouncementPortletOverview getOverview() {
		return overview;
	}
	
	@Override
	public Component getDisplayInternal() {
		return overview.getComponent();
	}

	public void addSelectionListener(ActionListener listener) {
		controller.addSelectionListener(listener);
	}

	public void deSelect() {
		controller.deSelect();
	}

	public Object getSelectionSource() {
		return controller.getSelectionSource();
	}

	public void removeSelectionListener(ActionListener listener) {
		controller.removeSelectionListener(listener);
	}

	public void eventPerformed(RicliEvent event) {
		// Any UPDATE event resets the title to the name of the overview model's owner; the event
		// itself is not inspected.
		overview.getTitleBar().setTitle(overview.getModel().getOwner().getName());
	}
	
	@Override
	protected void viewPropertiesChanged() {
		overview.setMaxItemsPerPage(getObjectModel().getViewProperties().getInt(getObjectView(), "default_overview_items"));
		// rerender follows the size change so the overview is drawn again with the new limit.
		overview.rerender();
	}
	
	@Override
	public void dispose() {
		// The forwarder registration is removed first, so no update event reaches a portlet whose
		// base and controller are being disposed.
		RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
		super.dispose();
		controller.dispose();
	}

}
