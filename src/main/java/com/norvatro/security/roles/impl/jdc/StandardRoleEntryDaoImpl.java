/*
 * Reads, updates, creates and deletes role entries in the wis_roles_entries table, where each row
 * holds a role id, a status and a permission id. It keeps each role's full list of entries in a
 * cache. Reads go through getEntriesByRoles, which answers cached roles from the cache and loads
 * all the other roles in one IN query. queryEntries builds entries from the rows and caches one
 * list per queried role. update and deleteForRole remove the role's cached list after writing, and
 * permission lookups filter the per-role lists in memory.
 */
package com.norvatro.security.roles.impl.jdc;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.permissions.WisPermissionFactory;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleEntry;
import com.norvatro.security.roles.StandardRoleEntryDao;
import com.norvatro.security.roles.impl.StandardRoleEntry;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;
import com.norvatro.util.StringListBuilder;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StandardRoleEntryDaoImpl implements StandardRoleEntryDao
{
	private static final Logger logger = Logger.getLogger(StandardRoleEntryDaoImpl.class);

	private static final String SELECT_ROLE_ENTRY_STATEMENT =
	        "SELECT wr_id, wre_status, mp_id FROM wis_roles_entries";

    /**
     * Keyed by Role, so hits depend on Role's equals and hashCode; each value is the complete
     * entry list for that role.
     */
    private Cache<Role, List<StandardRoleEntry>> entryCache = CacheFactory.createCache(StandardRoleEntryDaoImpl.class.getName());

	public StandardRoleEntryDaoImpl()
    {

    }

	public void update(StandardRoleEntry entryToUpdate) {
		String updateStatement =
			"UPDATE wis_roles_entries SET wre_status = ? WHERE wr_id = ? AND mp_id = ?";
		// Values follow the placeholder order: status value, role id, permission id.
		Integer[] params = new Integer[]
				{
						entryToUpdate.getStatus().getValue(),
						entryToUpdate.getRole().getId(),
						entryToUpdate.getPermission().getEnum().getId()
				};
		QueryExecuter.executeUpdate(updateStatement, params);
        // Dropping the cached list after the write makes the next read of this role query the
        // table again rather than return the old status.
        entryCache.remove(entryToUpdate.getRole()); 
	}

	public List<StandardRoleEntry> getEntriesByRole(Role role) {
		return getEntriesByRoles(new Role[]{role});
	}

	/**
	 * Cached entries are added first, in argument order, then the freshly queried ones. For
	 * example, with A cached and B, C not, the result is A's entries followed by the rows of one
	 * query filtered on the ids of B and C joined by commas. Entries are copied into a new list,
	 * so later in-place filtering leaves cached lists untouched.
	 */
	public List<StandardRoleEntry> getEntriesByRoles(Role[] roles) {
		if (roles.length == 0)
		{
			return Collections.emptyList();
		}
		List<StandardRoleEntry> result = new ArrayList<StandardRoleEntry>();
        List<Role> rolesToQuery = new ArrayList<Role>();
        for (Role role : roles)
        {
            if (entryCache.containsKey(role))
            {
                result.addAll(entryCache.retrieve(role));
            }
            else
            {
                rolesToQuery.add(role);
            }
        }
        if (rolesToQuery.size() > 0)
        {
            StringListBuilder roleIds = new StringListBuilder(",");
            for(Role role : rolesToQuery)
            {
                roleIds.append(role.getId());
            }

            StringBuffer sb = new StringBuffer(SELECT_ROLE_ENTRY_STATEMENT);
            sb.append(" WHERE wr_id IN (");
            sb.append(roleIds.toString());
            sb.append(')');

            result.addAll(queryEntries(rolesToQuery, sb.toString(), null));
        }
		return result;
	}

	private List<StandardRoleEntry> queryEntries(List<Role> roles, String query, Integer[] params) {
		if (logger.isDebugEnabled())
		{
			logger.debug("Querying role entries for roles: " + roles);
		}

		// Maps the id in column 1 back to the caller's Role object, so entries and cache keys
		// share the same Role instances.
		Map<Integer, Role> roleLookup = new HashMap<Integer, Role>(roles.size());
		Map<Role, List<StandardRoleEntry>> loaded = new HashMap<Role, List<StandardRoleEntry>>(roles.size());
        for (Role role : roles)
        {
            roleLookup.put(role.getId(), role);
	        // Preparing a list for every queried role before the query means the lookup below
	        // finds a list for each returned row, and a role with no rows still ends up cached.
	        loaded.put(role, new ArrayList<StandardRoleEntry>()); //pre insert empty list so we don't have to make db call whether or not there are results.
        }
		JDCResultSet rs = QueryExecuter.executeQuery(query, params);
		List<StandardRoleEntry> results = new ArrayList<StandardRoleEntry>(rs.getMaxrows());
		while (rs.next())
		{
            StandardRoleEntry roleEntry = constructEntry(rs, roleLookup.get(rs.getInt(1)));
            // Appends to the prepared list for the row's role; the lists are cached only once
            // they are complete.
            loaded.get(roleEntry.getRole()).add(roleEntry);
            results.add(roleEntry);
		}
		// Every queried role is stored, including roles with no rows, so the next request for them
		// skips the database.
		for (Map.Entry<Role, List<StandardRoleEntry>> entry : loaded.entrySet())
		{
			entryCache.store(entry.getKey(), entry.getValue());
		}
		return results;
	}

	public List<StandardRoleEntry> getEntriesByRolesAndPermission(Role[] roles, Permission permission) {
		if (roles.length == 0)
		{
			return Collections.emptyList();
		}
		// The returned list is new, and filtering it in place with PermissionSelector keeps
		// entries whose permission equals the given one.
		List<StandardRoleEntry> entries = getEntriesByRoles(roles);
		CollectionsUtil.filterCollection(entries, new PermissionSelector(permission));

		return entries;
	}

	public StandardRoleEntry getEntryByRoleAndPermission(Role role, Permission permission) {
		// get(0) throws IndexOutOfBoundsException when the role has no entry for this permission.
		return getEntriesByRolesAndPermission(new Role[]{role}, permission).get(0);
	}

    public void createForRole(Role role) {

		// Adds one row per row of manage_permissions for this role, each with status 0.
		String query = "INSERT INTO wis_roles_entries (mp_id, wr_id, wre_status)" +
					   " SELECT mp_id, ?, 0 FROM manage_permissions";
		QueryExecuter.executeInsert(query, role.getId());
	}

	public void deleteForRole(Role role) {
		String query = "DELETE FROM wis_roles_entries WHERE wr_id = ?";
		QueryExecuter.executeUpdate(query, role.getId());
        entryCache.remove(role);
	}

	private StandardRoleEntry constructEntry(JDCResultSet rs, Role role) {
		// match the role entry status by its int value
		StandardRoleEntry result = new StandardRoleEntry();
		result.setRole(role);

		// Scans the enum for the value in column 2; if none matches, setStatus is never called.
		for(RoleEntry.RoleEntryStatus status : RoleEntry.RoleEntryStatus.values())
		{
			if (status.getValue() == rs.getInt(2))
			{
				result.setStatus(status);
				break;
			}
		}
		// Column 3 holds the permission id, which is turned into a constant and then into a
		// Permission object.
		result.setPermission(WisPermissionFactory.getPermission(PermissionConstants.valueOf(rs.getInt(3))));
		return result;
	}

	private static final class PermissionSelector implements ItemSelector<StandardRoleEntry>
	{
		private final Permission permission;

		private PermissionSelector(Permission permission)
		{
			this.permission = permission;
		}

		public boolean match(StandardRoleEntry entry)
		{
			return entry.getPermission().equals(permission);
		}
	}
}
