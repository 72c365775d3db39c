/*
 * Persistence operations for roles, used by DefaultRole and RoleFactory.
 */
package com.norvatro.security.roles;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import java.util.List;

/**
 * Dao for access to persisted roles.
 */
public interface IRoleDao extends Dao
{
    Role get(int roleId);
    void create(Role role);
    void update(Role role);
    
    void delete(Role role);

    /**
     * RoleFactory passes its includeShared flag here; true adds the roles shared from superior
     * units.
     */
    List<Role> getRolesByUnit(Unit unit, boolean showInherited);
    
    Role getRoleByUnitAndName(Unit unit, String roleName);
    
    List<Unit> getUnitsUsingRole(Role role);
}
