/*
 * Shows a member object as a workspace portlet. The constructor builds a members model over the
 * program's workspace, a MemberOverview that renders it and a MemberOverviewController that
 * handles selection, then registers for UPDATE events on the object. Selection calls are passed on
 * to the controller, and display and title bar calls to the overview. An UPDATE event only
 * refreshes the title text, while a change of view properties resets the page size and rerenders
 * the list.
 */
package com.norvatro.ricli.wisportlets.member;

import com.norvatro.plugins.contentmanagement.objects.member.MemberObject;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.members.WorkspaceMembersModel;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.util.selection.SelectionManageable;
import com.norvatro.ricli.wisportlets.member.ui.MemberOverview;
import com.norvatro.ricli.wisportlets.member.ui.MemberOverviewController;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

public class MemberPortlet extends AbstractEchoObject<MemberObject> implements SelectionManageable, RicliEventListener
{
    private MemberOverview overview;
    private MemberOverviewController controller;
    private RicliListenerContainer updateListener;

    public MemberPortlet(MemberObject object, IPage page, AbstractWorkspaceProgram program)
    {
        super(object, page, program);
        WorkspaceMembersModel model = new WorkspaceMembersModel(program.getWorkspace());
        // MemberOverview reads the member object back through getObjectModel on this portlet, so
        // it can only be built after the super constructor has stored the object.
        overview = new MemberOverview(model, this, getObjectView());
        overview.setMaxItemsPerPage(object.getDefaultItemsPerPage(getObjectView()));

        controller = new MemberOverviewController(object, model, overview);
        // Selection events from the controller report this portlet as their source rather than the
        // controller itself.
        controller.setSelectionSource(this);
        controller.init();

        // The returned container is kept so that dispose can remove exactly this registration.
        updateListener = RicliEventForwarder.getInstance().addClientEventListener(object, this, RicliEvent.EventType.UPDATE);
    }

    public Component getDisplayInternal()
    {
        return overview.getComponent();
    }

    public TitleBar getTitleBar()
    {
        return overview.getTitleBar();
    }

    public MemberOverview getOverview()
    {
        return overview;
    }

    public void addSelectionListener(ActionListener listener)
    {
        controller.addSelectionListener(listener);
    }

    public void deSelect()
    {
        controller.deSelect();
    }

    public Object getSelectionSource()
    {
        return controller.getSelectionSource();
    }

    public void removeSelectionListener(ActionListener listener)
    {
        controller.removeSelectionListener(listener);
    }

    public void eventPerformed(RicliEvent event)
    {
        // Only the title text is refreshed from the object's display name; the list and page size
        // stay as they were until viewPropertiesChanged runs.
        getTitleBar().setTitle(getObjectModel().getDisplayName());
    }

    protected void viewPropertiesChanged()
    {
        // The page size is looked up again for the current view, so the new limit is in place
        // before rerender rebuilds the list.
        overview.setMaxItemsPerPage(getObjectModel().getDefaultItemsPerPage(getObjectView()));
        overview.rerender();
    }

    @Override
    public void dispose()
    {
        // The registration made in the constructor is removed first, and then the base class and
        // the controller are disposed in that order.
        RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
        super.dispose();
        controller.dispose();
    }
}
