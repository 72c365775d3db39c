package com.norvatro.plugins.filesystem.files.reactions;

import com.norvatro.plugins.filesystem.FileSystemDaoTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadRegistrar;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatistic;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatisticsService;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.NoSuchVersionException;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.ws.file.reactions.FileReactionService;

import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reactions on a file added as the SOAP FileReaction service adds them, read back through the
 * reactions factory; downloads registered as a GET of the file registers them, read back through the
 * download statistics service.
 */
public class FileReactionsTest {

	@BeforeClass
	public static void configure() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, FileSystem.class);
		// reaction and statistics rules, not access
		TestServer.checkNothing(true);
	}

	@AfterClass
	public static void checkAgain() {
		TestServer.checkNothing(false);
	}

	@Test
	public void reactToAFileAndReadItsReactionsAndDownloadStatistics() throws Exception {
		UserImpl author = FileSystemDaoTest.login("reactor");
		IFile file = FileSystemDaoTest.createFile("minutes.txt", "minutes");
		IFileContentVersion version = FileSystem.getInstance().getStorage().getPublishedVersion(file);
		Date before = new Date(System.currentTimeMillis() - 1000);

		FileReactionService soap = new FileReactionService();
		int general = soap.addReaction(file.getId(), null, "Agreed.");
		int onVersion = soap.addReaction(file.getId(), version.getVersionNumber().toString(), "Typo in 1.0");

		FileReactionFactory reactions = ServiceLocator.getService(FileReactionFactory.class);
		FileReaction[] read = reactions.getReactions(file);
		assertEquals(2, read.length);
		assertEquals(general, read[0].getId());
		assertEquals("Agreed.", read[0].getContents());
		assertNull(read[0].getVersion());
		assertEquals(author.getId(), read[0].getCreator().getId());
		assertTrue(read[0].getCreationDate().after(before) && !read[0].getCreationDate().after(new Date()));
		assertFalse(read[0].isEdited());
		assertEquals(onVersion, read[1].getId());
		assertEquals(version, read[1].getVersion());
		assertEquals(file, read[1].getFile());
		assertEquals(2, reactions.countReactions(file));
		assertEquals(general, reactions.getGeneralReactions(file)[0].getId());
		assertEquals("Typo in 1.0", reactions.getReaction(onVersion).getContents());

		// as a GET of the file registers it; the second download breaks off before its end
		FileDownloadRegistrar registrar = FileSystem.getInstance().getDownloadRegistrar();
		FileDownloadStatistic finished = registrar.registerDownload(version);
		registrar.markDownloadFinished(finished);
		registrar.registerDownload(version);

		FileDownloadStatisticsService statistics = FileSystem.getInstance().getDownloadStatisticsService();
		assertEquals(2, statistics.getDownloadCount(file));
		assertEquals(1, statistics.getFinishedDownloadCount(file));
		assertEquals(2, statistics.getDownloadCount(version));
		assertEquals(1, statistics.getFinishedDownloadCount(version));
		List<FileDownloadStatistic> downloads = statistics.getDownloads(version);
		assertEquals(2, downloads.size());
		assertEquals(finished.getId(), downloads.get(0).getId());
		assertEquals(author.getId(), downloads.get(0).getUser().getId());
		assertEquals(version, downloads.get(0).getVersion());
		assertEquals(finished.getFinishDate().getTime() / 1000, downloads.get(0).getFinishDate().getTime() / 1000);
		assertNull(downloads.get(1).getFinishDate());
		assertEquals(2, statistics.getDownloads(author).size());
		assertTrue(statistics.getAllDownloadedVersions().contains(version));
	}

	@Test
	public void aReactionOnAVersionTheFileLacksIsRefused() throws Exception {
		FileSystemDaoTest.login("misreactor");
		IFile file = FileSystemDaoTest.createFile("agenda.txt", "agenda");
		try {
			new FileReactionService().addReaction(file.getId(), "3.4", "On a version that does not exist");
			fail("a reaction on a missing version");
		} catch (NoSuchVersionException expected) {
		}
		assertEquals(0, ServiceLocator.getService(FileReactionFactory.class).countReactions(file));
	}
}
