package com.norvatro.plugins.contentmanagement.site.workspace.mounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceMountProvider;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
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
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				UnitImpl unit = TestServer.createUnit("Docs unit");
				member = TestServer.newUser(unit, "dav", "Dav", "s3cret!");
				UserFactoryImpl.getInstance().createUser(member);
				workspace = TestServer.workspaceWithRootMount(unit, member, "Project", "A project", "Docs");
				workspace.addMember(member);
				return null;
			}
		});
	}

	@Test
	public void workspaceRootMountIsTheFirstLevelOfTheMembersPaths() throws Exception {
		RequestContext.getCurrent().setUserContext(new UserContext(member));
		TestServer.asSystemInTransaction(new Callable<Void>() {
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
