package com.norvatro.plugins.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.NotLockedException;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import java.io.ByteArrayInputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Files, their content versions and locks in the server database, through the file system plug-in as
 * the WebDAV PUT of a new and of an existing file drives it: a null lock on the name, the file
 * created with its first version, an exclusive lock, checkout, new contents, checkin.
 */
public class FileSystemDaoTest {
	private static final Date IN_AN_HOUR = new Date(System.currentTimeMillis() + 3600000);

	@BeforeClass
	public static void configure() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, FileSystem.class);
		// storage and lock rules, not access
		TestServer.checkNothing(true);
	}

	@AfterClass
	public static void checkAgain() {
		TestServer.checkNothing(false);
	}

	/** A new user of the server database, made the current user (also used by FileReactionsTest). */
	public static UserImpl login(String login) {
		UserImpl user = TestServer.newUser(null, login, null, "secret1");
		UserHelper.getUserDao().create(user);
		RequestContext.getCurrent().setUserContext(new UserContext(user));
		return user;
	}

	/** A new file in a new directory of the current user, with the given contents as version 1.0. */
	public static IFile createFile(String name, String contents) throws Exception {
		IDirectory directory = ServiceLocator.getService(DirectoryFactory.class).createDirectory(UserContext.currentUser());
		ServiceLocator.getService(NullFileSystemLocker.class).createLock(
				new NullFileSystemObjectLock(directory, name, IN_AN_HOUR, false, UserContext.currentUser()));
		return directory.createFile(name, new ByteArrayInputStream(contents.getBytes("UTF-8")));
	}

	private static FileSystemObjectLock<IFile> lock(IFile file) throws Exception {
		FileSystemObjectLock<IFile> lock = (FileSystemObjectLock<IFile>) ServiceLocator.getService(LockFactory.class)
				.createFileLock(file, IN_AN_HOUR, true, UserContext.currentUser());
		ServiceLocator.getService(FileFileSystemLocker.class).createLock(lock, false);
		return lock;
	}

	@Test
	public void storeFileWithTwoVersionsLockItAndReadTheLockBack() throws Exception {
		UserImpl owner = login("fowner");
		IFile file = createFile("report.txt", "first");
		IFileFactory files = ServiceLocator.getService(IFileFactory.class);
		IFileVersionedContentStorage storage = ServiceLocator.getService(IFileVersionedContentStorage.class);
		assertTrue(file.getParent().containsFile("REPORT.txt"));
		assertEquals(0, ServiceLocator.getService(NullFileSystemLocker.class).getLocks(file.getParent(), "report.txt").length);

		FileSystemObjectLock<IFile> lock = lock(file);
		IFileContentVersion checkedOut = storage.checkout(file, true);
		// the lock holder reads the checked out contents before writing the working copy
		assertEquals("first", IOUtils.toString(storage.getContents(file), "UTF-8"));
		storage.writeContents(checkedOut, new ByteArrayInputStream("second!".getBytes("UTF-8")));
		storage.checkin(file);

		IFile read = files.getFile(file.getId());
		assertEquals("report.txt", read.getName());
		assertEquals(owner.getId(), read.getOwner().getId());
		assertEquals(owner.getId(), read.getParent().getOwner().getId());
		IFileContentVersion[] versions = storage.getVersions(read);
		assertEquals(2, versions.length);
		assertEquals(FileVersionNumber.INITIAL_VERSION_NUMBER, versions[0].getVersionNumber());
		assertEquals(new FileVersionNumber(1, 1), storage.getPublishedVersion(read).getVersionNumber());
		assertEquals(versions[0], storage.getPublishedVersion(read).getPredecessor());
		assertEquals(7, versions[1].getSize());
		assertEquals("first", IOUtils.toString(storage.getContents(versions[0]), "UTF-8"));
		assertEquals("second!", IOUtils.toString(storage.getContents(read), "UTF-8"));

		FileFileSystemLocker locker = ServiceLocator.getService(FileFileSystemLocker.class);
		FileSystemObjectLock[] locks = locker.getLocks(read, true);
		assertEquals(1, locks.length);
		FileSystemObjectLock<IFile> readLock = locker.getLockByExternalId(lock.getExternalId());
		assertEquals(locks[0].getId(), readLock.getId());
		assertEquals(file, readLock.getObject());
		assertEquals(owner.getId(), readLock.getOwner().getId());
		assertTrue(readLock.isExclusive());
		assertEquals(IN_AN_HOUR.getTime() / 1000, readLock.getExpirationDate().getTime() / 1000);
		assertTrue(locker.holdsLock(read, true));
	}

	@Test
	public void anotherUsersLockIsRefused() throws Exception {
		login("lholder");
		IFile file = createFile("plan.txt", "draft");
		lock(file);

		login("lother");
		FileFileSystemLocker locker = ServiceLocator.getService(FileFileSystemLocker.class);
		assertFalse(locker.holdsLock(file, false));
		try {
			lock(file);
			fail("a second exclusive lock");
		} catch (AlreadyLockedException expected) {
		}
		try {
			ServiceLocator.getService(IFileVersionedContentStorage.class).checkout(file, false);
			fail("a checkout without the lock");
		} catch (NotLockedException expected) {
		}
		assertEquals(1, locker.getLocks(file, false).length);
	}

	/** A null lock whose creation a listener vetoes is not kept, so the name can be locked again. */
	@Test
	public void aVetoedNullLockIsNotKept() throws Exception {
		login("nholder");
		IDirectory directory = ServiceLocator.getService(DirectoryFactory.class).createDirectory(UserContext.currentUser());
		NullFileSystemLocker locker = ServiceLocator.getService(NullFileSystemLocker.class);
		VetoListener<Object> veto = new VetoListener<Object>() {
			public void updateVeto(ChangeObject<Object> change) throws VetoException {
				if (change.getChangedObject() instanceof NullFileSystemObjectLock) {
					throw new VetoException("no null locks");
				}
			}
		};
		ServiceLocator.getService(EventNotifier.class).addVetoListener(veto);
		try {
			locker.createLock(new NullFileSystemObjectLock(directory, "notes.txt", IN_AN_HOUR, true, UserContext.currentUser()));
			fail("the listener vetoes");
		} catch (VetoException expected) {
		} finally {
			ServiceLocator.getService(EventNotifier.class).removeVetoListener(veto);
		}
		assertEquals(0, locker.getLocks(directory, "notes.txt").length);
	}
}
