package com.norvatro.ricli.program.studio.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.program.studio.usermanagement.role.RoleOverviewItem;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The standard roles item model. This model loads all roles of the entity at initialization time
 * and only provides the views means to ask for total item count and from-to item ranges.
 */
public class StandardRolesOverviewItemModel extends AbstractPagedItemModel<RoleOverviewItem> {
    
	private Entity entity;

	private IRoleMapper roleMapper;
	
	private Collection<Role> roles;
	
	/**
	 * Construct a new role item model.
	 */
    public StandardRolesOverviewItemModel(final Entity entity) {
    	this.entity = entity;
        // The role mapper is looked up once, when the model is constructed.
        roleMapper = ServiceLocator.getService(SecurityProvider.class).getRoleMapper();
        // Roles are loaded eagerly, and paging only slices this in-memory collection.
        loadRoles();
    }
    
    private void loadRoles() {
    	// Roles are read for the entity's own unit.
    	roles = roleMapper.getEntityRoles(entity.getUnit(), entity);
    }
    
    /**
     * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadTotalItemCount()
     */
    @Override
    protected int loadTotalItemCount() {
        return roles.size();
    }
    
    /**
     * Only loads the roles between the given item numbers.
     * 
     * @return Roles offset 1, real item numbers.
     */
    @Override
    protected List<RoleOverviewItem> loadItems(final int from, final int to) {
        // from is 1-based. A from equal to the total is allowed, while anything above the total
        // throws.
        if (from > loadTotalItemCount()) {
            throw new IllegalArgumentException(
                    "From (" + from + ") is greater than item count (" + loadTotalItemCount() + ")");
        }
        
        List<RoleOverviewItem> result = new ArrayList<RoleOverviewItem>();
        int tempTo = to;
        // to is clamped to getItemCount(), so a page past the end returns only the remaining
        // roles.
        if (tempTo > getItemCount()) {
            tempTo = getItemCount();
    }

        // For example, with 10 roles, from 3 and to 5 returns the 3rd to 5th roles in the
        // collection's iteration order.
        int count = 1;
        for (Role role : roles) {
            if (count >= from && count <= tempTo) {
            	result.add(new RoleOverviewItem(role));
            } else if (count > tempTo) {
            	// Iteration stops at the first role past the range.
            	break;
    }
            count++;
        }
        return result;
    }

	/**
	 * Reload the current list of roles and refresh the current view.
	 */
	protected void refresh() {
		// Roles must be reloaded before the change event fires, so listeners see the new
		// collection.
		loadRoles();
		fireModelChanged();
	}
}
