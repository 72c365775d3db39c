/*
 * Wraps a user-management Group as an overview list item, labelled with the group's name and kept
 * for later use.
 */
package com.norvatro.ricli.wisportlets.teams;

import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.ricli.components.overview.item.DefaultItem;

public class TeamItem extends DefaultItem {
    private Group team;

    public TeamItem(Group team) {
        super(team.getName());
        this.team = team;
    }

    public Group getTeam() {
        return team;
    }
}
