/*
 * Client startlet for an announcement startlet object. It pairs an AnnouncementStartletOverview
 * with an AnnouncementOverviewController that share one AnnouncementItemModel, and it registers
 * for UPDATE events on its object. All selection calls go to the controller. On dispose it removes
 * that registration before disposing the base and the controller.
 */
package com.norvatro.ricli.wisportlets.announcements;

import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementStartletObject;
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
import com.norvatro.ricli.wisportlets.announcements.ui.AnnouncementStartletOverview;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

/**
 * The announcement startlet. Client object for {@link AnnouncementStartletObject}
 */
public class AnnouncementStartlet extends AbstractEchoObject<AnnouncementStartletObject> implements SelectionManageable, RicliEventListener {

	private AnnouncementOverviewController controller;
	private AnnouncementStartletOverview overview;
	private RicliListenerContainer updateListener;

	/**
	 * Create the announcement startlet.
	 * @param obj the corresponding model
	 * @param parentPage the page containing this portlet
	 * @param parent the parent program displaying this portlet
	 */
	public AnnouncementStartlet(AnnouncementStartletObject obj, IPage parentPage, AbstractWorkspaceProgram parent) {
		super(obj, parentPage, parent);
		
		AnnouncementItemModel model = new AnnouncementItemModel(obj);
		overview = new AnnouncementStartletOverview(this, model, getObjectView());
		// This controller is built without a selection source, so setSelectionSource(this)
		// supplies one before init runs.
		controller = new AnnouncementOverviewController(model, overview);
		controller.setSelectionSource(this);
		controller.init();
		// The returned handle is kept so dispose can unregister exactly this registration.
		updateListener = RicliEventForwarder.getInstance().addClientEventListener(obj, this, RicliEvent.EventType.UPDATE);
	}

	@Override
	public Component getDisplayInternal() {
		return overview.getComponent();
	}

	/**
	 * @return the title bar
	 */
	public TitleBar getTitleBar() {
		return overview.getTitleBar();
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
		// The title is refreshed from the startlet object's own name on any UPDATE event, whatever
		// the event carries.
		getTitleBar().setTitle(getObjectModel().getName());
	}
	
	@Override
	protected void viewPropertiesChanged() {
		// Re-reads default_overview_items for the current view and rerenders, so the overview
		// picks up the new page size.
		overview.setMaxItemsPerPage(getObjectModel().getViewProperties().getInt(getObjectView(), "default_overview_items"));
		overview.rerender();
	}
	
	@Override
	public void dispose() {
		// Unregistering first keeps update events from reaching the startlet while it is torn
		// down.
		RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
		super.dispose();
		controller.dispose();
	}
	
}
