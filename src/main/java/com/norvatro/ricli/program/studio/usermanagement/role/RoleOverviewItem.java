/*
 * Wraps a role as an overview item labelled with the role's name and description at construction
 * time.
 */
package com.norvatro.ricli.program.studio.usermanagement.role;

import com.norvatro.ricli.components.overview.item.DefaultItem;
import com.norvatro.security.roles.Role;

public class RoleOverviewItem extends DefaultItem {

    private Role role;

    public RoleOverviewItem(Role role) {
        super(role.getName(), role.getDescription());
        this.role = role;
    }

    public Role getRole() {
        return role;
    }
}
