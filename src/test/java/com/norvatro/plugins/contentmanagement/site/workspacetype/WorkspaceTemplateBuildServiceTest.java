package com.norvatro.plugins.contentmanagement.site.workspacetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.domain.IChild;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObjectFactory;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.plugins.discussions.DiscussionsPlugin;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.context.UserExceptionAction;
import com.norvatro.services.ws.workspace.WorkspaceService;
import com.norvatro.services.ws.workspace.beans.WorkspaceBean;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workspaces built from a template through the content management plug-in on the server database,
 * on the plug-ins as BaseServer wires them. The steps run as the system (as the plug-in's automatic
 * builds run; loading a workspace as a plain user recurses in its permission-checked setters), each
 * in one transaction as the program's callers run them.
 */
public class WorkspaceTemplateBuildServiceTest {

	private static UnitImpl unit;
	private static UserImpl owner;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class,
				DiscussionsPlugin.class, FileSystem.class);
		unit = TestServer.createUnit("Acme");
		owner = TestServer.newUser(unit, "bsmith", "Smith", null);
		owner.setFirstName("Bob");
		UserHelper.getUserDao().create(owner);
	}

	/**
	 * A template with a page; a workspace built from it for its owner has the template's name and
	 * description, the owner as its member, a copy of the page, a root folder owned by the owner and a
	 * forum named after it, and is among the owner's workspaces.
	 */
	@Test
	public void createWorkspaceFromTemplateAndListTheOwnersWorkspaces() throws Exception {
		final WorkspaceTemplateFactoryImpl templates = WorkspaceTemplateFactoryImpl.getInstance();
		final WorkspaceImpl workspace = TestServer.asSystemInTransaction(new Callable<WorkspaceImpl>() {
			public WorkspaceImpl call() throws Exception {
				WorkspaceTemplate template = templates.createWorkspaceTemplate(unit, owner, "Project", "A project");
				ContentPageFactory.getInstance().createPage(template.getTopPage(), "Plans");
				return (WorkspaceImpl) templates.getBuildService().createWorkspace(template, owner);
			}
		});
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				WorkspaceFactoryImpl workspaces = WorkspaceFactoryImpl.getInstance();
				WorkspaceImpl read = (WorkspaceImpl) workspaces.getWorkspace(workspace.getId());
				assertEquals("Project-Bob Smith", read.getDisplayName());
				assertEquals("A project", read.getDescription());
				assertEquals("Project", read.getWorkspaceTemplate().getDisplayName());
				assertEquals(owner.getId(), read.getOwner().getId());
				assertEquals(1, read.getMemberCount());
				assertTrue(read.isMember(owner));

				IPage[] pages = read.getTopPage().getSubPages();
				assertEquals(1, pages.length);
				assertEquals("Plans", pages[0].getName());
				assertEquals(read.getId(), pages[0].getSpace().getId());

				IRootMount root = workspaces.getMountProvider().getRootMount(read);
				assertEquals("Project-Bob Smith", root.getName());
				assertEquals(owner.getId(), root.getDirectory().getOwner().getId());
				ForumMount forum = WorkspaceFactoryImpl.getForumMountProvider().getWorkspaceForumMount(read);
				assertEquals("Project-Bob Smith", forum.getForum().getName());
				// the children the role mapper hands the workspace's roles down to
				List<IChild> children = Arrays.asList(read.getIChildren());
				assertTrue(children.contains(root));
				assertTrue(children.contains(forum));

				assertEquals(read.getId(), workspaces.getOwnedWorkspace(owner, read.getWorkspaceTemplate()).getId());
				return null;
			}
		});
		// the owner's workspaces as the SOAP workspace service lists them for the assistant
		WorkspaceBean[] listed = UserContext.doAs(owner, new UserExceptionAction<WorkspaceBean[]>() {
			public WorkspaceBean[] run() throws Exception {
				return TestServer.asSystemInTransaction(new Callable<WorkspaceBean[]>() {
					public WorkspaceBean[] call() {
						return new WorkspaceService().getViewableWorkspaces();
					}
				});
			}
		});
		WorkspaceBean bean = null;
		for (WorkspaceBean each : listed) {
			bean = each.getId() == workspace.getId() ? each : bean;
		}
		assertEquals("Project-Bob Smith", bean.getName());
		assertEquals(1, bean.getMemberCount());
		assertEquals(owner.getId(), bean.getOwner().getId());
	}

	/**
	 * A name taken by a stored workspace, in any case, gets the next free one; a name with a slash is
	 * refused.
	 */
	@Test
	public void workspaceNamesAreUnique() throws Exception {
		final WorkspaceFactoryImpl workspaces = WorkspaceFactoryImpl.getInstance();
		final WorkspaceTemplate template = TestServer.asSystemInTransaction(new Callable<WorkspaceTemplate>() {
			public WorkspaceTemplate call() throws Exception {
				WorkspaceTemplate template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, owner, "Team", "");
				workspaces.create(owner, "Crew", "", template, unit, null, null);
				return template;
			}
		});
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				assertEquals("crew (2)", workspaces.create(owner, "crew", "", template, unit, null, null).getDisplayName());
				return null;
			}
		});
		// in no transaction of the caller's: the refused create rolls back its own
		new PrivilegedServiceImpl().doPrivileged(new Callable<Void>() {
			public Void call() throws Exception {
				try {
					workspaces.create(owner, "Crew/B", "", template, unit, null, null);
					fail("a slash is refused in a workspace name");
				} catch (IllegalArgumentException expected) {
				}
				return null;
			}
		});
	}

	/**
	 * An object on a sub-page of the template that the top page shows as a shortcut: the new
	 * workspace's copy of the sub-page holds the copied object and its top page shows it.
	 */
	@Test
	public void aTopPageShortcutToASubPagesObjectIsCopied() throws Exception {
		TestServer.asSystemInTransaction(new Callable<Void>() {
			public Void call() throws Exception {
				WorkspaceTemplateFactoryImpl templates = WorkspaceTemplateFactoryImpl.getInstance();
				WorkspaceTemplate template = templates.createWorkspaceTemplate(unit, owner, "Notes", "");
				IPage top = template.getTopPage();
				IPage sub = ContentPageFactory.getInstance().createPage(top, "Minutes");
				IWisObject text = ContentObjectFactory.getInstance().createObject(sub, "Agenda");
				sub.placeObject(text, ((DynamicTemplate) sub.getTemplate()).createPart(0, 0));
				top.addObjectShortcut(text);
				top.placeObject(text, ((DynamicTemplate) top.getTemplate()).createPart(0, 0));

				IPage newTop = templates.getBuildService().createWorkspace(template, owner).getTopPage();
				IWisObject[] shown = newTop.getObjects(true);
				assertEquals(1, shown.length);
				assertTrue(shown[0].getId() != text.getId());
				assertEquals(newTop.getSubPages()[0], shown[0].getOriginalPage());
				assertEquals(shown[0], newTop.getFilledTemplatePart(shown[0]).getObject());
				return null;
			}
		});
	}
}
