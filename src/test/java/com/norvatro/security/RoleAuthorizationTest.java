package com.norvatro.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.security.auditing.IAuditor;
import com.norvatro.security.auditing.Log4jAuditor;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.security.authorization.impl.AnnotationPermissionMapper;
import com.norvatro.security.authorization.impl.AuthorizationController;
import com.norvatro.security.authorization.impl.WisMethodAccessController;
import com.norvatro.security.permissions.StandardWisPermission;
import com.norvatro.security.permissions.WisPermissionFactory;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.security.roles.IRoleManager;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleEntry.RoleEntryStatus;
import com.norvatro.security.roles.StandardRoleEntryDao;
import com.norvatro.security.roles.impl.RoleManager;
import com.norvatro.security.roles.impl.StandardRoleEntry;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The role entries of the roles mapped to a user on a resource decide a permission, and the method
 * access controller applies that decision to @Secured methods. Role entries and role mappings are
 * served from memory instead of the database.
 */
public class RoleAuthorizationTest {

	private static final StandardWisPermission GROUP_ADD = WisPermissionFactory.getPermission(PermissionConstants.GROUP_ADD);

	/** The rows of wis_roles_entries. */
	private final List<StandardRoleEntry> entries = new ArrayList<StandardRoleEntry>();

	/** The roles the user holds on every resource. */
	private final List<Role> mappedRoles = new ArrayList<Role>();

	private final IRoleManager roleManager = new RoleManager();

	private IAuthorizationController authorizationController;

	@Secured
	public static class Unit {
		@MethodPermission(type = PermissionConstants.GROUP_ADD)
		public void addGroup() {
		}

		public void rename() {
		}
	}

	@Before
	public void setUp() {
		final StandardRoleEntryDao entryDao = proxy(StandardRoleEntryDao.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				// getEntriesByRolesAndPermission(Role[] roles, Permission permission)
				List<StandardRoleEntry> result = new ArrayList<StandardRoleEntry>();
				for (StandardRoleEntry entry : entries) {
					if (Arrays.asList((Role[]) args[0]).contains(entry.getRole()) && entry.getPermission().equals(args[1])) {
						result.add(entry);
					}
				}
				return result;
			}
		});
		DaoConfigurator.setManager(proxy(DaoManager.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				return entryDao;
			}
		}));
		IRoleMapper roleMapper = proxy(IRoleMapper.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				// getRoles(AuthToken, Object)
				return new ArrayList<Role>(mappedRoles);
			}
		});
		authorizationController = new AuthorizationController(roleMapper, roleManager);
	}

	@After
	public void tearDown() {
		ServiceLocator.getInstance().unloadService(SecurityProvider.class);
		DaoConfigurator.setManager(null);
	}

	@Test
	public void entriesOfMappedRolesGrantAndWithholdPermission() {
		Role member = role(1);
		Role guest = role(2);
		entry(member, RoleEntryStatus.POSITIVE);
		StandardRoleEntry guestEntry = entry(guest, RoleEntryStatus.UNDEFINED);

		assertFalse("no role on the resource", hasGroupAdd());
		mappedRoles.add(guest);
		assertFalse("only an undefined entry", hasGroupAdd());
		mappedRoles.add(member);
		assertTrue("granted by one role", hasGroupAdd());
		guestEntry.setStatus(RoleEntryStatus.NEGATIVE);
		assertFalse("denied by another role", hasGroupAdd());
	}

	@Test
	public void methodAccessControllerRefusesSecuredMethodWithoutPermission() throws Exception {
		final IMethodAccessController methodAccessController = new WisMethodAccessController(new AnnotationPermissionMapper());
		final IAuditor auditor = new Log4jAuditor();
		auditor.setAuditingEnabled(false);
		ServiceLocator.getInstance().loadService(SecurityProvider.class, new SecurityProvider() {
			public IAuditor getAuditor() {
				return auditor;
			}

			public IAuthorizationController getAuthorizationController() {
				return authorizationController;
			}

			public IMethodAccessController getMethodAccessController() {
				return methodAccessController;
			}

			public IRoleManager getRoleManager() {
				return roleManager;
			}

			public IRoleMapper getRoleMapper() {
				return null;
			}
		});
		Method addGroup = Unit.class.getMethod("addGroup");
		Role member = role(1);
		StandardRoleEntry memberEntry = entry(member, RoleEntryStatus.UNDEFINED);
		mappedRoles.add(member);

		assertFalse(methodAccessController.hasAccess(addGroup, new Unit()));
		memberEntry.setStatus(RoleEntryStatus.POSITIVE);
		assertTrue(methodAccessController.hasAccess(addGroup, new Unit()));
		assertFalse("a method naming no permission", methodAccessController.hasAccess(Unit.class.getMethod("rename"), new Unit()));
	}

	private boolean hasGroupAdd() {
		return authorizationController.hasPermission(new Unit(), GROUP_ADD, AuthFactory.getAnonymousAuthToken());
	}

	private static Role role(int id) {
		DefaultRole role = new DefaultRole();
		role.setId(id);
		role.setName("role " + id);
		return role;
	}

	private StandardRoleEntry entry(Role role, RoleEntryStatus status) {
		StandardRoleEntry entry = new StandardRoleEntry();
		entry.setRole(role);
		entry.setStatus(status);
		entry.setPermission(GROUP_ADD);
		entries.add(entry);
		return entry;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}
}
