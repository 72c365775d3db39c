/*
 * Pages through the roles of one unit, loaded from the role factory and sorted by display name
 * ignoring case; refresh reloads and re-sorts them and then notifies listeners. With a null unit
 * the list is empty.
 */
package com.norvatro.ricli.program.studio.usermanagement.role;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoleItemModel extends AbstractPagedItemModel<Role> {

    private List<Role> roles;
    private Unit unit;

    public RoleItemModel(Unit unit) {
        this.unit = unit;
        initRoles();
    }

    protected List<Role> loadItems(int from, int to) {
        // from is 1-based and to is inclusive here: from=1, to=10 returns list indices 0 to 9 as a
        // subList view.
        return roles.subList(from - 1, to);
    }

    protected int loadTotalItemCount() {
        return roles.size();
    }

    protected void refresh() {
        initRoles();
        
        fireModelChanged();
    }
    
    private void initRoles() {
        roles = unit != null ? RoleFactory.getInstance().getRolesByUnit(unit) : new ArrayList<Role>();
        Collections.sort(roles, DisplayNameComparator.IGNORE_CASE);
    }

}
