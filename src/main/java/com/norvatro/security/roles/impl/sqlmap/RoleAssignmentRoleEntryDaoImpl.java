/*
 * Stores and queries role-assignment entries through named SQL map statements on the inherited
 * template. createForRole issues two inserts for one role in a fixed order. The two multi-role
 * lookups return an empty list without querying when no roles are given. Lookups that need several
 * values pass them as a map keyed by the names the statements read.
 */
package com.norvatro.security.roles.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleAssignmentRoleEntryDao;
import com.norvatro.security.roles.impl.RoleAssignmentRoleEntry;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleAssignmentRoleEntryDaoImpl extends SqlMapBaseDaoTemplate<RoleAssignmentRoleEntry> implements RoleAssignmentRoleEntryDao {
	public RoleAssignmentRoleEntryDaoImpl(DaoManager daoManager) {
		super(daoManager,"com.norvatro.security.roles");
	}
	@Override
	public void createForRole(Role role) {
	    // Two inserts run one after the other, and the second runs only if the first returns
	    // without throwing.
	    insert("AssignRoleEntry_insert", role);
	    insert("AssignRoleEntry_insertAsApplied", role);
	}
	@Override
	public void deleteForRole(Role role) {
	    delete("AssignRoleEntry_deleteForRole", role);
	}
	@Override
	public List<RoleAssignmentRoleEntry> getEntriesByRole(Role role) {
	    return queryForList("AssignRoleEntry_getByRole", role);
	}
	@Override
	public List<RoleAssignmentRoleEntry> getEntriesByRoles(Role[] roles) {
		// With no roles the statement never runs and never receives an empty list; a null array
		// throws a NullPointerException instead.
		if (roles.length == 0) {
			return Collections.emptyList();
		} else {
			// Arrays.asList gives the statement a fixed-size list view of the array.
			return queryForList("AssignRoleEntry_getByRoles", Arrays.asList(roles));
		}
	}
	@Override
	public List<RoleAssignmentRoleEntry> getEntriesByRolesAndPermission(Role[] roles, RoleAssignmentPermission permission) {
		if (roles.length == 0) {
			return Collections.emptyList();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// The keys "roles" and "permission" are the parameter names the statement reads.
			params.put("roles", Arrays.asList(roles));
			params.put("permission", permission);
			return queryForList("AssignRoleEntry_getByRolesAndPermission", params);
		}
	}
	@Override
	public RoleAssignmentRoleEntry getEntryByRoleAndPermission(Role role, RoleAssignmentPermission permission) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		params.put("permission", permission);
		return queryForObject("AssignRoleEntry_getByRoleAndPermission", params);
	}
	@Override
	public void update(RoleAssignmentRoleEntry entry) {
	    update("AssignRoleEntry_update", entry);
	}
}
