/*
 * Pages the current user's group memberships into TeamItems for the team overview. An inner
 * wrapper fetches each page in the configured sort order; when the settings are workspace-only, it
 * filters to teams that have member workspaces. The total count starts as the user's membership
 * count and is corrected from each fetch result, and listeners are told when it changes. Content
 * changes on the settings object trigger a model refresh, and dispose removes that listener.
 */
package com.norvatro.ricli.wisportlets.teams;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObject;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.SelectingFetchControlWrapper;
import com.norvatro.util.ItemSelector;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

public class TeamStartletOverviewModel extends AbstractPagedItemModel<TeamItem>
        implements PropertyChangeListener<IWisObject, IWisObject.IWisObjectProperty, Object> {

    private TeamObject.TeamSortField sortOrder;
    private TeamObject settings;
    /**
     * A value of -1 means no count is known yet; loadTotalItemCount then seeds it from the user's
     * membership count.
     */
    private int estimatedItemCount = -1;

    public TeamStartletOverviewModel(TeamObject.TeamSortField sortOrder, TeamObject settings) {
        super();
        this.sortOrder = sortOrder;
        this.settings = settings;
        settings.addPropertyChangeListener(this);
    }

    public TeamObject getSettings() {
        return settings;
    }

    @Override
    protected List<TeamItem> loadItems(int from, int to) {
        FetchControl fc = new FetchControl();
        fc.setStartResult(from);
        fc.setMaxResults(to);
        FetchResult result = new WorkspaceSelectingFetchControlWrapper(settings).getFetchResult(fc);
        // If the fetch total differs from the current estimate, for example an estimate of 5 and a
        // total of 3, the estimate becomes 3 and listeners get ITEM_COUNT_UPDATE.
        if (result.getTotalSize() != loadTotalItemCount()) {
            estimatedItemCount = result.getTotalSize();
            notifyListeners(new ItemModelChange<TeamItem>(this, ItemModelChange.ChangeType.ITEM_COUNT_UPDATE));
        }
        return result.getObjects();
    }

    @Override
    protected int loadTotalItemCount() {
        if (estimatedItemCount == -1) {
            estimatedItemCount = UserContext.currentUser().getMembershipsCount();
        }
        return estimatedItemCount;
    }

    private class WorkspaceSelectingFetchControlWrapper extends SelectingFetchControlWrapper<TeamItem> {

        private WorkspaceSelectingFetchControlWrapper(TeamObject teamObject) {
            // Workspace-only settings use WorkspaceSelector, otherwise every item matches; a new
            // wrapper is built on each load, so the choice follows the current settings.
            super(teamObject.isWorkspaceOnly() ? new WorkspaceSelector() : new ItemSelector<TeamItem>() {
                public boolean match(TeamItem item) {
                    return true;
                }
            });
        }

        public int getItemCount(IFetchControl fc) {
            // The count handed to the wrapper is the model's estimate, not a fresh query.
            return loadTotalItemCount();
        }

        public List<TeamItem> getItems(IFetchControl fc) {
            Entity currentUser = UserContext.currentUser();
            SingleOrderFetchControl fc1 = new SingleOrderFetchControl();
            fc1.setStartResult(fc.getStartResult());
            fc1.setMaxResults(fc.getMaxResults());
            // The sort field and its resolver come from the model, so pages follow the configured
            // team order.
            fc1.setOrder(sortOrder);
            fc1.setOrderStatementResolver(TeamObject.teamSortOrderResolver);
            List<Group> results = currentUser.getMemberships(fc1).getObjects();
            List<TeamItem> teamItems = new ArrayList<TeamItem>();
            for (Group group : results) {
                teamItems.add(new TeamItem(group));
            }
            return teamItems;
        }
    }

    private static class WorkspaceSelector implements ItemSelector<TeamItem> {
        public boolean match(TeamItem item) {
            // Matches a team only when it has at least one member workspace.
            return WorkspaceFactoryImpl.getInstance().countEntityMemberWorkspaces(item.getTeam()) > 0;
        }
    }

    public void propertyChange(PropertyChangeEvent<IWisObject, IWisObject.IWisObjectProperty, Object> event) {
        // Only CONTENT changes refresh the model; other property changes are ignored.
        if (IWisObject.IWisObjectProperty.CONTENT == event.getProperty()) {
            fireModelChanged();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Removes the listener that the constructor added to the settings object.
        settings.removePropertyChangeListener(this);
    }
}
