package com.norvatro.plugins.contentmanagement.site.workspacetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceHelper;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workspace templates with their pages, and workspaces built from them, through the content
 * management plug-in on the server database, run as the system (as the plug-in's automatic builds
 * run) in one transaction each, as their @Transactional methods ask.
 */
public class WorkspaceTemplateBuildServiceTest {

	private static UnitImpl unit;
	private static UserImpl owner;

	@BeforeClass
	public static void startServer() throws Exception {
		// the mount factory as the file system plug-in's init registers it, before the content
		// management plug-in starts (the file system plug-in's own DAOs are not declared yet)
		TestServer.serverBehindLicenceCheck(UserManagement.class);
		ServiceHelper.getInstance().loadService(IMountFactory.class, new MountFactory());
		TestServer.serverBehindLicenceCheck(UserManagement.class, ContentManagement.class);
		unit = new UnitImpl();
		unit.setName("Acme");
		unit.setActive(true);
		UnitImpl.getUnitDao().create(unit);
		owner = new UserImpl();
		owner.setUnit(unit);
		owner.setLoginName("bsmith");
		owner.setLastName("Smith");
		owner.setActive(true);
		UserHelper.getUserDao().create(owner);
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
	public void createTemplateWithPages() throws Exception {
		final WorkspaceTemplateFactoryImpl templates = WorkspaceTemplateFactoryImpl.getInstance();
		WorkspaceTemplate template = asSystemInTransaction(new Callable<WorkspaceTemplate>() {
			public WorkspaceTemplate call() throws Exception {
				WorkspaceTemplate template = templates.createWorkspaceTemplate(unit, owner, "Project", "A project");
				ContentPageFactory.getInstance().createPage(template.getTopPage(), "Plans");
				return template;
			}
		});
		WorkspaceTemplateImpl read = templates.getWorkspaceTemplate(template.getId());
		assertEquals("Project", read.getDisplayName());
		assertEquals(owner.getId(), read.getOwner().getId());
		assertTrue(read.isMountVisible());
		IPage[] pages = read.getTopPage().getSubPages();
		assertEquals(1, pages.length);
		assertEquals("Plans", pages[0].getName());
		assertEquals(read.getId(), pages[0].getSpace().getId());
		assertTrue("new templates build workspaces for users", templates.getBuildService().getSettings(read).isBuildForUsers());
	}
}
