/*
 * Pages the role mappings of one domain object, asking the security provider's role mapper both
 * for each page and for the total count. Both loads go through the same fetch control.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.domain.IDomainObject;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.FetchControl;

import java.util.List;

public class RoleMappingItemModel extends AbstractPagedItemModel<RoleMapping> {

    private IDomainObject domainObject;
    private IRoleMapper roleMapper;
    /**
     * One fetch control is reused and overwritten by every load.
     */
    private FetchControl fetchControl;

    /**
     * The role mapper is fetched from the service locator only here, so every later load uses this
     * same mapper.
     */
    public RoleMappingItemModel(IDomainObject domainObject) {
        this.domainObject = domainObject;
        SecurityProvider secProvider = ServiceLocator.getService(SecurityProvider.class);
        roleMapper = secProvider.getRoleMapper();
        fetchControl = new FetchControl();
    }

    @Override
    protected List<RoleMapping> loadItems(int from, int to) {
        // The range counts both ends: from 20 to 29 sets start 20 and a maximum of 10 results.
        fetchControl.setStartResult(from);
        fetchControl.setMaxResults(to - from + 1);
        return roleMapper.getEntityRoles(domainObject, fetchControl).getObjects();
    }

    @Override
    protected int loadTotalItemCount() {
        // The count query reuses whatever start and maximum the last load set, and reads only the
        // total size.
        return roleMapper.getEntityRoles(domainObject, fetchControl).getTotalSize();
    }

    public IDomainObject getDomainObject() {
        return domainObject;
    }
}
