package com.norvatro.services.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.ISiteWorkspaceDao;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMountService;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.filesystem.files.notification.mail.FileContentVersionCreatedMailNotification;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.notification.mail.FileSystemMailNotificationGenerator;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.roles.Role;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.notification.impl.mail.MailDistributionMethod;
import com.norvatro.services.notification.persistence.NotificationPersistenceDao;
import com.norvatro.services.notification.persistence.NotificationPersistenceJob;
import com.norvatro.services.notification.persistence.NotificationPersistenceService;
import com.norvatro.services.notification.subscription.NotificationMethodSubscription;
import com.norvatro.services.notification.subscription.NotificationSubscriptionRegistry;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A change to a file of a workspace reaches the members who watch it by mail: the subscriptions to
 * the mail method, the file's workspace found through its root mount, and a new content version made
 * by another member, told by the file system's generator and kept for the watcher's mail digest
 * (hourly by default), on the plug-ins as BaseServer starts them.
 */
public class FileChangeNotificationTest {
	private static final Date IN_AN_HOUR = new Date(System.currentTimeMillis() + 3600000);
	private static NotificationPlugin notifications;

	@BeforeClass
	public static void startServer() throws Exception {
		BaseServer server = TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class,
				FileSystem.class);
		notifications = server.getStartedPlugin(NotificationPlugin.class);
	}

	@AfterClass
	public static void stopNotifications() {
		notifications.stop();
	}

	private static UserImpl user(UnitImpl unit, String login) {
		UserImpl user = new UserImpl();
		user.setUnit(unit);
		user.setLoginName(login);
		user.setEmail(login + "@example.org");
		user.setActive(true);
		UserHelper.getUserDao().create(user);
		return user;
	}

	/** The user's request, as the context filter sets it up after a login. */
	private static void login(final UserImpl user) throws Exception {
		AuthToken token = asSystem(new Callable<AuthToken>() {
			public AuthToken call() {
				return AuthFactory.getAuthToken(user);
			}
		});
		RequestContext.getCurrent().setUserContext(new UserContext(user));
		RequestContext.getCurrent().setSecurityContext(new SecurityContext(token));
	}

	private static <T> T asSystem(Callable<T> job) throws Exception {
		return new PrivilegedServiceImpl().doPrivileged(job);
	}

	/** A workspace of the owner with its file-system mount and the given members (the owner among them). */
	private static WorkspaceImpl workspace(final UnitImpl unit, final UserImpl owner, final UserImpl... members) throws Exception {
		return asSystem(new Callable<WorkspaceImpl>() {
			public WorkspaceImpl call() throws Exception {
				WorkspaceImpl workspace = new WorkspaceImpl();
				workspace.setUnit(unit);
				workspace.setOwner(owner);
				workspace.setDisplayName("Plans");
				workspace.setActive(true);
				workspace.template = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, owner, "Project", null);
				DaoConfigurator.getDao(ISiteWorkspaceDao.class).create(workspace);
				WorkspaceFactoryImpl.getInstance().getMountProvider().createWorkspaceMount(workspace);
				for (UserImpl member : members) {
					workspace.addMember(member, Collections.<Role>emptyList());
				}
				return workspace;
			}
		});
	}

	private static List<Notification> kept(UserImpl user) throws Exception {
		return DaoConfigurator.getDao(NotificationPersistenceDao.class).get(MailDistributionMethod.class, user);
	}

	@Test
	public void newVersionOfAFileInAWatchedWorkspaceIsKeptForTheWatchersDigestOnly() throws Exception {
		// made first: it cleans the queue as soon as it is made, which must not meet the insert below
		NotificationPersistenceService persistence = new NotificationPersistenceService();
		UnitImpl unit = new UnitImpl();
		unit.setName("Watchers");
		unit.setActive(true);
		UnitImpl.getUnitDao().create(unit);
		UserImpl watcher = user(unit, "nwatcher");
		UserImpl editor = user(unit, "neditor");
		WorkspaceImpl workspace = workspace(unit, watcher, watcher, editor);
		// both watch by mail (hourly digest, the default); the editor stops
		NotificationSubscriptionRegistry registry = notifications.getSubscriptionRegistry();
		registry.setEnabled(MailDistributionMethod.class, watcher, true);
		registry.setEnabled(MailDistributionMethod.class, editor, true);
		registry.setEnabled(MailDistributionMethod.class, editor, false);
		MailDistributionMethod mail = new MailDistributionMethod();
		List<NotificationMethodSubscription> subscriptions = registry.getSubscriptions((NotificationDistributionMethod) mail);
		assertEquals(1, subscriptions.size());
		assertEquals(watcher.getId(), subscriptions.get(0).getSubscriber().getId());
		assertFalse(registry.isEnabled(MailDistributionMethod.class, editor));

		// the watcher puts a file into the workspace; the distributor finds the workspace by it
		login(watcher);
		IDirectory directory = ServiceLocator.getService(WorkspaceRootMountService.class).getRootMount(workspace).getDirectory();
		ServiceLocator.getService(NullFileSystemLocker.class).createLock(
				new NullFileSystemObjectLock(directory, "plan.txt", IN_AN_HOUR, false, watcher));
		IFile file = directory.createFile("plan.txt", new ByteArrayInputStream("draft".getBytes("UTF-8")));
		assertEquals(workspace.getId(), ServiceLocator.getService(RelatedWorkspaceService.class).getRelatedWorkspace(file).getId());

		// the editor makes a new version; the file system's generator tells of it, and the
		// notification is kept for the subscribers that digest it
		login(editor);
		ServiceLocator.getService(FileFileSystemLocker.class).createLock(
				ServiceLocator.getService(LockFactory.class).createFileLock(file, IN_AN_HOUR, true, editor), false);
		IFileVersionedContentStorage storage = ServiceLocator.getService(IFileVersionedContentStorage.class);
		storage.writeContents(storage.checkout(file, true), new ByteArrayInputStream("final".getBytes("UTF-8")));
		storage.checkin(file);
		final IFileContentVersion version = storage.getPublishedVersion(file);
		// as the system: the workspace the notification names is loaded through its checked setters
		// (in a user's context this needs the security provider, see the report)
		List notices = asSystem(new Callable<List>() {
			public List call() throws Exception {
				return new FileSystemMailNotificationGenerator().generate(new ChangeObject<Object>(version, ObservableType.CREATED));
			}
		});
		new NotificationPersistenceJob(MailDistributionMethod.class, notices, Collections.<User>singletonList(watcher),
				persistence).run();

		List<Notification> kept = kept(watcher);
		assertEquals(1, kept.size());
		assertTrue(kept.get(0) instanceof FileContentVersionCreatedMailNotification);
		assertEquals(0, kept(editor).size());
	}
}
