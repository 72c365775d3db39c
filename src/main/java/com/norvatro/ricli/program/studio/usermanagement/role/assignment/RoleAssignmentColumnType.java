/*
 * Column identifiers for the role assignment table, each identified by its constant name, with no
 * data class and neither searchable nor orderable.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.ricli.components.item.ItemField;

public enum RoleAssignmentColumnType implements ItemField {
    ICON,
    ENTITY,
    ROLE;

    @Override
    public String getId() {
        return name();
    }

    @Override
    public ItemField.DataClass getDataClass() {
        return null;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public boolean isOrderable() {
        return false;
    }
}
