package com.norvatro.plugins.contentmanagement.site.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.domain.IDomainObject;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.FileSecurityImpl;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.IRoleMapper.CopyType;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.security.roles.impl.RoleManager;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.webdav.servlet.WebdavFsHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A workspace as its member and as a user outside it, each logged in (not the system), with the
 * security provider as BaseServer sets it up and the default roles of the shipped database: the
 * member, a Participant of the workspace, lists the workspace, loads it and reads its files as
 * WebdavServlet lists them; the outsider is given none of them and is refused the workspace's
 * checked properties.
 */
public class WorkspaceMemberAccessTest {
	private static UserImpl member;
	private static UserImpl outsider;
	private static WorkspaceImpl workspace;
	private static IMount mount;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class, FileSystem.class);
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				UnitImpl unit = TestServer.createUnit("Members unit");
				member = user(unit, "wsmember");
				outsider = user(unit, "wsoutsider");
				workspace = new WorkspaceImpl();
				workspace.setDisplayName("Shared");
				workspace.setDescription("Our files");
				workspace.setActive(true);
				TestServer.workspaceWithRootMount(workspace, unit, member, "Team", null);
				workspace.addMember(member, Collections.<Role>emptyList());
				mount = WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace);
				IDirectory directory = mount.getDirectory();
				// the member puts a file into it
				RequestContext.getCurrent().setUserContext(new UserContext(member));
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(directory, "notes.txt",
						new Date(System.currentTimeMillis() + 3600000), false, member));
				directory.createFile("notes.txt", new ByteArrayInputStream("notes".getBytes("UTF-8")));
				// the member's role on the workspace's files, copied down to the directory and the file
				// (on the workspace itself the copy to its announcements has no DAO yet, see the report)
				Role participant = RoleFactory.getInstance().getRole(4);
				assertEquals("Participant", participant.getName());
				ServiceLocator.getService(SecurityProvider.class).getRoleMapper().addRoleMapping(
						new RoleMappingImpl(member, participant, (IDomainObject) mount), CopyType.ONE_ROLE);
				return null;
			}
		});
	}

	@After
	public void logout() {
		RequestContext.destroy();
	}

	/** A new user of the unit, created through the user factory (also used by WebdavServletTest). */
	public static UserImpl user(UnitImpl unit, String login) throws Exception {
		UserImpl user = TestServer.newUser(unit, login, login, "s3cret!");
		UserFactoryImpl.getInstance().createUser(user);
		return user;
	}

	/** The user's requests, as the context filter sets them up after a login. */
	private static void login(final UserImpl user) throws Exception {
		TestServer.login(user);
		assertFalse(SecurityContext.isSystem());
	}

	private static Collection<String> names(Collection<FileSystemObject> objects) {
		Collection<String> names = new ArrayList<String>();
		for (FileSystemObject object : objects) {
			names.add(object.getName());
		}
		return names;
	}

	@Test
	public void memberListsTheWorkspaceAndReadsItsFiles() throws Exception {
		login(member);
		Workspace[] workspaces = WorkspaceFactoryImpl.getInstance().getWorkspaces(member);
		assertEquals(1, workspaces.length);
		assertEquals("Shared", workspaces[0].getDisplayName());
		// loaded by id in the member's request: iBatis fills it through its checked setters
		assertEquals("Shared", WorkspaceFactoryImpl.getInstance().getWorkspace(workspace.getId()).getDisplayName());

		assertEquals(Arrays.asList("Shared"), names(WebdavFsHelper.getRootChildren()));
		Collection<FileSystemObject> files = WebdavFsHelper.getChildren((FileSystemObject) mount);
		assertEquals(Arrays.asList("notes.txt"), names(files));
		assertTrue(new FileSecurityImpl().mayRead((IFile) files.iterator().next()));
	}

	@Test
	public void defaultRolesAssignTheRolesBelowThem() throws Exception {
		RoleManager roles = new RoleManager();
		Role administrator = RoleFactory.getInstance().getRole(3);
		assertTrue(roles.havePermission(new Role[] {administrator}, new RoleAssignmentPermission(RoleFactory.getInstance().getRole(4))));
		assertFalse(roles.havePermission(new Role[] {administrator}, new RoleAssignmentPermission(RoleFactory.getInstance().getRole(1))));
		assertEquals(5, RoleFactory.getInstance().getRolesByUnit(UnitFactoryImpl.getInstance().getTopUnit(), false).size());
	}

	@Test
	public void userOutsideTheWorkspaceIsRefused() throws Exception {
		login(outsider);
		assertEquals(0, WorkspaceFactoryImpl.getInstance().getWorkspaces(outsider).length);
		assertEquals(0, WebdavFsHelper.getRootChildren().size());
		assertEquals(0, WebdavFsHelper.getChildren((FileSystemObject) mount).size());
		Workspace loaded = WorkspaceFactoryImpl.getInstance().getWorkspace(workspace.getId());
		try {
			loaded.getDescription();
			fail("a checked property of a workspace the user has no role on");
		} catch (UnauthorizedException expected) {
		}
	}

	/**
	 * A workspace's forum is created inside the forum's insert statement reading the forum's name,
	 * which looks up the forum's mount through a second DAO call: that call joins the running DAO
	 * transaction, so the creation leaves no transaction open and the work after the commit runs.
	 */
	@Test
	public void creatingAWorkspaceForumCommitsItsTransaction() throws Exception {
		final boolean[] committed = new boolean[1];
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				WorkspaceImpl created = TestServer.workspaceWithRootMount(workspace.getUnit(), member, "Forum", null, "Discussed");
				WorkspaceFactoryImpl.getForumMountProvider().createWorkspaceForumMount(created);
				TransactionManager.registerSynchronization(new Synchronization() {
					public void beforeCompletion() {
					}

					public void afterCompletion(boolean success) {
						committed[0] = success;
					}
				});
				return null;
			}
		});
		assertFalse(TransactionManager.isRunning());
		assertTrue(committed[0]);
	}
}
