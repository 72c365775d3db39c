/*
 * Item fields named ICON, ENTITY and ROLE, each with its constant name as id, none orderable or
 * searchable, and all with a null data class.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.ricli.components.item.ItemField;

enum RoleColumns implements ItemField {
    ICON,
    ENTITY,
    ROLE;

    public String getId() {
        return name();
    }

    public boolean isOrderable() {
        return false;
    }

    public boolean isSearchable() {
        return false;
    }

    public DataClass getDataClass() {
        return null;
    }
}
