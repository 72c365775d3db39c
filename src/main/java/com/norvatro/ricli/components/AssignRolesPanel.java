/*
 * Shows one checkbox per role and tracks how the user's checks differ from the roles that were
 * assigned when the boxes were built. initialRoles is that baseline. addedRoles and removedRoles
 * hold only the net changes against it. saveChanges writes those changes as role mappings for an
 * entity on a resource. Call clear before reloading, or the old boxes and baseline remain.
 */
package com.norvatro.ricli.components;

import com.norvatro.Transactional;
import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo.app.CheckBox;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * A panel to let the user view and edit the roles assigned to a certain entity on a certain resource.
 */
public class AssignRolesPanel extends RoundedGroupBox {

    static final long serialVersionUID = 7246386347198317632L;

    private Column roleChecksColumn;
    private Set<Role> initialRoles;
    private Set<Role> addedRoles;
    private Set<Role> removedRoles;

    /**
     * Maintains the net difference against the baseline. Example: an initially assigned role that
     * is unchecked goes into removedRoles. If it is checked again, it leaves removedRoles, so
     * nothing is saved for it. An unassigned role that is checked and then unchecked is added and
     * then dropped from addedRoles.
     */
    private ActionListener roleCheckListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            BitmaskCheckBox checkBox = (BitmaskCheckBox) e.getSource();
            Role role = (Role) checkBox.getObject();
            if (initialRoles.contains(role)) {
                if (checkBox.isSelected()) {
                    removedRoles.remove(role);
                } else {
                    addedRoles.remove(role);
                    removedRoles.add(role);
                }
            } else {
                if (checkBox.isSelected()) {
                    addedRoles.add(role);
                    removedRoles.remove(role);
                } else {
                    addedRoles.remove(role);
                }
            }
        }
    };

    public AssignRolesPanel(String title) {
        super(title);
        initialRoles = new HashSet<Role>();
        addedRoles = new HashSet<Role>();
        removedRoles = new HashSet<Role>();
        initComponents();
    }

    private void initComponents() {
        roleChecksColumn = new Column();
        add(roleChecksColumn);
    }

    public void clear() {
        // Listeners are detached before the boxes are removed, so the discarded checkboxes no
        // longer notify this panel.
        for (Component component : roleChecksColumn.getComponents()) {
            if (component instanceof CheckBox) {
                ((CheckBox) component).removeActionListener(roleCheckListener);
            }
        }
        roleChecksColumn.removeAll();
        initialRoles.clear();
        addedRoles.clear();
        removedRoles.clear();
    }

    public void addRoles(IDomainObject resource, Entity entity, Unit context) {
        List<Role> assignedRoles = new ArrayList<Role>(ServiceLocator.getService(SecurityProvider.class).getRoleMapper().getEntityRoles(resource, entity));
        addRoles(resource, assignedRoles, context);
    }

    public void addRoles(IDomainObject resource, List<Role> assignedRoles, Unit context) {
        List<Role> allRoles = RoleFactory.getInstance().getRolesByUnit(context);
        // Sorts the factory's list in place by display name, ignoring case, which fixes the
        // checkbox order.
        Collections.sort(allRoles, DisplayNameComparator.IGNORE_CASE);
        for (Role role : allRoles) {
            boolean mayAssignRole = SecurityUtils.hasPermission(resource, new RoleAssignmentPermission(role));
            boolean isAssignedRole = assignedRoles.contains(role);
            // A role appears if it is already assigned or if the current user may assign it. An
            // assigned role the user may not assign is shown checked but disabled. Every other
            // role is skipped.
            if (isAssignedRole || mayAssignRole) {
                addRole(role, isAssignedRole, mayAssignRole);
            }
        }
    }

    public void addRole(Role role, boolean assigned, boolean enabled) {
        BitmaskCheckBox roleCheck = new BitmaskCheckBox<Role>(role.getDisplayName(), role);
        roleCheck.setSelected(assigned);
        roleCheck.setEnabled(enabled);
        roleCheck.addActionListener(roleCheckListener);
        roleChecksColumn.add(roleCheck);
        // Only checked roles join the baseline. A role added with assigned set to false counts as
        // an addition once it is checked.
        if (assigned) {
            initialRoles.add(role);
        }
    }

    public Collection<Role> getAddedRoles() {
        return Collections.unmodifiableSet(addedRoles);
    }

    public Collection<Role> getSelectedRoles() {
        // Example: initial {A, B}, added {C} and removed {B} give {A, C}.
        Set<Role> selectedRoles = new HashSet<Role>(initialRoles);
        selectedRoles.addAll(addedRoles);
        selectedRoles.removeAll(removedRoles);
        return Collections.unmodifiableSet(selectedRoles);
    }

    public Collection<Role> getRemovedRoles() {
        return Collections.unmodifiableSet(removedRoles);
    }

    @Transactional
    public void saveChanges(Entity entity, IDomainObject resource) {
        IRoleMapper roleMapper = ServiceLocator.getService(SecurityProvider.class).getRoleMapper();
        for (Role role : getAddedRoles()) {
            RoleMapping roleMapping = new RoleMappingImpl(entity, role, resource);
            roleMapper.addRoleMapping(roleMapping, IRoleMapper.CopyType.ONE_ROLE);
        }
        for (Role role : getRemovedRoles()) {
            RoleMapping roleMapping = new RoleMappingImpl(entity, role, resource);
            roleMapper.removeRoleMapping(roleMapping, IRoleMapper.CopyType.ONE_ROLE);
        }
    }
}
