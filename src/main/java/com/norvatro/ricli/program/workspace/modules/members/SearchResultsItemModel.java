/*
 * Adapts a fixed list of entities to the paged item model by wrapping each entity as a user item,
 * built from the entity cast to a user and from its unit. The paged base class asks for the total
 * count and for ranges of items, and both are answered from the list given to the constructor.
 */
package com.norvatro.ricli.program.workspace.modules.members;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.UserItem;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsItemModel extends
        AbstractPagedItemModel<UserItem> {

    private List<Entity> items;

    public SearchResultsItemModel(final List<Entity> items) {
        this.items = items;

    }

    /* (non-Javadoc) @see
     * com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#
     * loadItems(int, int) */
    @Override
    protected List<UserItem> loadItems(final int from, final int to) {
        List<UserItem> results = new ArrayList<UserItem>(to - from + 1);

        // The from and to values are 1-based and inclusive, so subList(from - 1, to) maps them to
        // the list's 0-based half-open range: from=1, to=10 gives indices 0 to 9, which is ten
        // entities. Every entity in that range must be a User, or the cast fails.
        for (final Entity entity : items.subList(from - 1, to)) {
            results.add(new UserItem((User)entity, entity.getUnit()));
        }

        return results;
    }

    /* (non-Javadoc) @see
     * com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#
     * loadTotalItemCount() */
    @Override
    protected int loadTotalItemCount() {
        return items.size();
    }

}
