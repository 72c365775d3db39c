/*
 * Links the team overview's item selection to its detail display: the constructor registers itself
 * on the view's selection model, each selection calls showDetail on the view, and deselection does
 * nothing.
 */
package com.norvatro.ricli.wisportlets.teams;

import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.overview.AbstractOverviewController;

public class TeamOverviewController extends AbstractOverviewController<TeamStartletOverviewModel, TeamItem, TeamOverview> implements ItemSelectionListener<TeamItem> {

    public TeamOverviewController(TeamStartletOverviewModel model, TeamOverview overview) {
        super(model, overview);
        getView().getItemSelectionModel().addItemSelectionListener(this);
    }

    public void itemSelected(ItemSelectionEvent<TeamItem> event) {
        getView().showDetail(event.getItem());
    }

    public void itemDeselected(ItemSelectionEvent<TeamItem> event) {
    }
}
