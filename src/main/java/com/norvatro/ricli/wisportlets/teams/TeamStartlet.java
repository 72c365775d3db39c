/*
 * Portlet object for a TeamObject: it builds the paged model, the overview and its controller, and
 * exposes the overview as its display and title bar. Selection calls pass straight to the
 * controller. It listens for UPDATE events on the object to refresh the title and reloads the page
 * size when view properties change. On dispose it unregisters that listener before disposing
 * itself and the controller.
 */
package com.norvatro.ricli.wisportlets.teams;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObject;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.util.selection.SelectionManageable;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

public class TeamStartlet extends AbstractEchoObject<TeamObject> implements SelectionManageable, RicliEventListener {
    private TeamOverview overview;
    private TeamOverviewController controller;
    private RicliListenerContainer updateListener;

    public TeamStartlet(TeamObject object, IPage page, AbstractWorkspaceProgram program) {
        super(object, page, program);
        TeamStartletOverviewModel model = new TeamStartletOverviewModel(object.getSortOrder(), object);
        overview = new TeamOverview(model, this);
        controller = new TeamOverviewController(model, overview);
        controller.setSelectionSource(this);
        // setView first sets a page size from the object's per-view setting; the next line then
        // overrides it with the itemcount view property, so that value wins.
        overview.setView(getObjectView());
        overview.setMaxItemsPerPage(object.getViewProperties().getInt(getObjectView(), "itemcount"));
        controller.init();
        // The listener handle is kept so dispose can remove exactly this registration.
        updateListener = RicliEventForwarder.getInstance().addClientEventListener(object, this, RicliEvent.EventType.UPDATE);
        overview.setStyleName("Overview.Portlet.Main");
        getTitleBar().setStyleName("Overview.Portlet.TitleBar");
    }

    public TitleBar getTitleBar() {
        return overview.getTitleBar();
    }

    @Override
    public Component getDisplayInternal() {
        return overview.getComponent();
    }

    public TeamOverview getOverview() {
        return overview;
    }

    public void addSelectionListener(ActionListener listener) {
        controller.addSelectionListener(listener);
    }

    public void removeSelectionListener(ActionListener listener) {
        controller.removeSelectionListener(listener);
    }

    public void deSelect() {
        controller.deSelect();
    }

    public Object getSelectionSource() {
        return controller.getSelectionSource();
    }

    public void eventPerformed(RicliEvent event) {
        // Any UPDATE on the object refreshes the title with the object's current name.
        getTitleBar().setTitle(getObjectModel().getName());
    }

    @Override
    protected void viewPropertiesChanged() {
        // Uses the same itemcount lookup as the constructor, then rerenders so the new page size
        // takes effect.
        overview.setMaxItemsPerPage(getObjectModel().getViewProperties().getInt(getObjectView(), "itemcount"));
        overview.rerender();
    }

    @Override
    public void dispose() {
        // The event listener is removed first, so no update event reaches this startlet while it
        // and its controller are torn down.
        RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
        super.dispose();
        controller.dispose();
    }
}
