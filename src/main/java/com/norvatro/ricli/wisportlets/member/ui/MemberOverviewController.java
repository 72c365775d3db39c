/*
 * Handles item selection for the member overview. After the base controller has processed a
 * selection, the selected entity is passed to MemberOverview.showDetail, which opens a popup only
 * when the current view's options allow it. getView narrows the base view type to MemberOverview
 * so that showDetail can be called on it.
 */
package com.norvatro.ricli.wisportlets.member.ui;

import com.norvatro.plugins.contentmanagement.objects.member.MemberObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewController;
import com.norvatro.ricli.program.workspace.modules.members.WorkspaceMembersModel;
import com.norvatro.ricli.util.selection.SelectionManageable;

public class MemberOverviewController extends DefaultOverviewController<WorkspaceMembersModel, Entity> implements SelectionManageable
{
    private MemberObject object;

    public MemberOverviewController(MemberObject object, WorkspaceMembersModel model, MemberOverview overview)
    {
        super(model, overview);
        this.object = object;
    }

    public void itemSelected(ItemSelectionEvent<Entity> event)
    {
        super.itemSelected(event);

        // Selection handling in the base controller runs first, and the detail popup opens after
        // it.
        getView().showDetail(event.getItem());
    }

    @Override
    public MemberOverview getView()
    {
        return (MemberOverview) super.getView();
    }
}
