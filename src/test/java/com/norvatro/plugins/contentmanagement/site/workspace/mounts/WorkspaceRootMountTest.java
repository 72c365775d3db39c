package com.norvatro.plugins.contentmanagement.site.workspace.mounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.SpaceTypesHandler;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceMountProvider;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.ManagedSecurityProvider;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.webdav.servlet.resolve.FileSystemPathResolverImpl;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The folders WebdavServlet serves: the first level of its paths is the root mounts of the current
 * user's workspaces (MountFactory through the content management plug-in's mount provider), on the
 * plug-ins as BaseServer wires them. The workspace is made as WorkspaceFactoryImpl.create makes it,
 * short of its forum (the discussions plug-in's maps are not there yet).
 */
public class WorkspaceRootMountTest {
	private static UserImpl member;
	private static WorkspaceImpl workspace;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class, FileSystem.class);
		// the security provider, as BaseServer.initialize sets it up once the plug-ins run
		ManagedSecurityProvider.initialize();
		asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				UnitImpl unit = new UnitImpl();
				unit.setName("Docs unit");
				unit.setActive(true);
				UnitImpl.getUnitDao().create(unit);
				member = new UserImpl();
				member.setLoginName("dav");
				member.setLastName("Dav");
				member.setEmail("dav@example.org");
				member.setPassword("s3cret!");
				member.setActive(true);
				member.setUnit(unit);
				UserFactoryImpl.getInstance().createUser(member);
				workspace = new WorkspaceImpl();
				workspace.template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, member, "Project", "A project");
				workspace.setUnit(unit);
				workspace.setOwner(member);
				workspace.setDisplayName("Docs");
				SpaceTypesHandler.getDao(workspace).create(workspace);
				WorkspaceFactoryImpl.getInstance().getMountProvider().createWorkspaceMount(workspace);
				workspace.addMember(member);
				return null;
			}
		});
	}

	private static <T> T asSystemInTransaction(final Callable<T> job) throws Exception {
		return new PrivilegedServiceImpl().doPrivileged(new Callable<T>() {
			public T call() throws Exception {
				TransactionManager.begin();
				T result;
				try {
					result = job.call();
				} catch (Exception e) {
					TransactionManager.rollbackSilent();
					throw e;
				}
				TransactionManager.commit();
				return result;
			}
		});
	}

	@Test
	public void workspaceRootMountIsTheFirstLevelOfTheMembersPaths() throws Exception {
		RequestContext.getCurrent().setUserContext(new UserContext(member));
		asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				IMount[] mounts = MountFactory.getInstance().getMounts(member);
				assertEquals(1, mounts.length);
				IMount mount = mounts[0];
				assertEquals("Docs", mount.getName());
				assertEquals(member.getId(), mount.getDirectory().getOwner().getId());
				SiteWorkspaceMountProvider provider = WorkspaceFactoryImpl.getInstance().getMountProvider();
				assertEquals(mount, provider.getRootMount(workspace));
				assertEquals(mount, provider.getLinkedRootMount(mount.getDirectory()));
				assertEquals(workspace.getId(), ((WorkspaceImpl) provider.getLinkedRootMount(mount.getDirectory()).getIParent()).getId());
				FileSystemPathResolverImpl paths = new FileSystemPathResolverImpl();
				assertEquals(mount, paths.resolve(null, "Docs", true));
				assertNull(paths.resolve(null, "Other", true));
				return null;
			}
		});
	}
}
