/*
 * Shows search results for the invite flow as a paged list of user items, three per page. Each
 * user is drawn by a DefaultUserItemRenderer wrapped in a list pane renderer. The title bar is
 * built from the same model that feeds the list.
 */
package com.norvatro.ricli.program.workspace.modules.members;

import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.DefaultUserItemRenderer;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.UserItem;

public class AddMemberSearchOverview extends AbstractPageableOverview<AbstractPagedItemModel<UserItem>>
  {
    public AddMemberSearchOverview(AbstractPagedItemModel<UserItem> model)
      {
        super(createTitleBar(model), model);

        DefaultUserItemRenderer itemRenderer = new DefaultUserItemRenderer(true, false, false);
        setItemPaneRenderer(new ListItemPaneRenderer(this, itemRenderer));

        setMaxItemsPerPage(3);
      }

    /**
     * Static because its result is passed to the super constructor, before the instance exists.
     */
    private static TitleBar createTitleBar(AbstractPagedItemModel<UserItem> model)
      {
        return new OverviewTitleBar<>(null, null, model, 3);
      }
  }
