package com.norvatro.plugins.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.ISiteWorkspaceDao;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMountProvider;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumFactory;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.NoSuchForumException;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageFactory;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Forums, topics and messages through the discussions plug-in on the server database. The user's
 * steps run in the user's context with the access checks passed as the system (the role checks
 * are not the subject here), each in one transaction as the program's callers run them.
 */
public class DiscussionsTest {

	private static UnitImpl unit;
	private static UserImpl user;

	@BeforeClass
	public static void startServer() throws Exception {
		// the mount factory as the file system plug-in's init registers it, before the content
		// management plug-in starts (as in WorkspaceTemplateBuildServiceTest)
		TestServer.serverBehindLicenceCheck(UserManagement.class);
		ServiceHelper.getInstance().loadService(IMountFactory.class, new MountFactory());
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class,
				DiscussionsPlugin.class);
		unit = TestServer.createUnit("Lab");
		user = TestServer.newUser(unit, "mlane", "Lane", null);
		UserHelper.getUserDao().create(user);
	}

	@Test
	public void startTopicPostMessageAndReadThread() throws Exception {
		final ForumImpl forum = TestServer.asSystemInTransaction(user, new Callable<ForumImpl>() {
			public ForumImpl call() {
				return DiscussionFactory.getInstance().createRootForum(unit, "Lab talk");
			}
		});
		final Topic topic = TestServer.asSystemInTransaction(user, new Callable<Topic>() {
			public Topic call() throws Exception {
				return TopicFactory.getInstance().createTopic(forum, "Kick-off", "Welcome, all.");
			}
		});
		TestServer.asSystemInTransaction(user, new Callable<Message>() {
			public Message call() throws Exception {
				return MessageFactory.getInstance().createMessage(topic, "The agenda is on the wiki.");
			}
		});

		// read back as the user reads the thread
		TestServer.asSystemInTransaction(user, new Callable<Void>() {
			public Void call() throws Exception {
				Topic read = TopicFactory.getInstance().getTopic(topic.getId());
				assertEquals("Kick-off", read.getName());
				assertEquals(forum.getId(), read.getForum().getId());
				List<Message> thread = read.getMessages();
				assertEquals(2, thread.size());
				assertEquals("Welcome, all.", thread.get(0).getBody());
				assertEquals("The agenda is on the wiki.", thread.get(1).getBody());
				assertEquals(user.getId(), thread.get(1).getCreator().getId());
				assertEquals("Welcome, all.", read.getFirstMessage().getBody());
				assertEquals(2, read.getMessageCount());

				Forum readForum = ForumFactory.getInstance().getForum(forum.getId());
				assertTrue(readForum.isCategory());
				assertEquals("Lab talk", readForum.getName());
				assertEquals(1, readForum.getTopicCount());
				assertEquals(topic.getId(), readForum.getTopics().get(0).getId());
				assertEquals(2, readForum.getMessageCount());
				assertEquals(read.getModificationDate(), readForum.getModificationDate());
				assertEquals(user.getId(), readForum.getCreator().getId());
				return null;
			}
		});
	}

	/**
	 * A workspace's forum: created with its mount, named after the workspace, found from its topics
	 * through the mount, and gone with the mount.
	 */
	@Test
	public void workspaceForumMount() throws Exception {
		final SiteWorkspaceForumMountProvider provider = WorkspaceFactoryImpl.getForumMountProvider();
		final WorkspaceImpl workspace = new WorkspaceImpl();
		final Topic topic = TestServer.asSystemInTransaction(user, new Callable<Topic>() {
			public Topic call() throws Exception {
				workspace.setDisplayName("Apollo");
				workspace.setDescription("");
				workspace.setUnit(unit);
				workspace.setOwner(user);
				workspace.setActive(true);
				workspace.template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, user, "Mission", "");
				DaoConfigurator.getDao(ISiteWorkspaceDao.class).create(workspace);
				provider.createWorkspaceForumMount(workspace);
				Forum forum = provider.getWorkspaceForumMount(workspace).getForum();
				return TopicFactory.getInstance().createTopic(forum, "Launch", "T minus ten.");
			}
		});
		TestServer.asSystemInTransaction(user, new Callable<Void>() {
			public Void call() throws Exception {
				SiteWorkspaceForumMount mount = provider.getForumMount(topic, true);
				assertEquals(workspace.getId(), mount.getWorkspace().getId());
				assertEquals("Apollo", mount.getForum().getName());
				assertEquals(mount, provider.getForumMountForForum(topic.getForum()));
				assertNull(provider.getForumMount(topic, false));
				provider.deleteWorkspaceForumMount(workspace);
				try {
					provider.getWorkspaceForumMount(workspace);
					fail("the mount is deleted");
				} catch (NoSuchForumException expected) {
				}
				return null;
			}
		});
	}
}
