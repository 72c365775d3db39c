package com.norvatro.workplace.bulkimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.BackgroundService;
import com.norvatro.services.api.Locations;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.context.UserExceptionAction;
import com.norvatro.workplace.bulkimport.core.BulkFileSystemImporter;
import com.norvatro.workplace.bulkimport.core.CounterCallback;
import com.norvatro.workplace.bulkimport.core.DefaultBulkImporter;
import com.norvatro.workplace.bulkimport.core.IgnoreErrorCallback;
import com.norvatro.workplace.bulkimport.core.LoggingCallback;
import com.norvatro.workplace.bulkimport.core.NotificationSuppressingImporter;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;
import com.norvatro.workplace.bulkimport.core.fs.FSCreatorCallback;
import com.norvatro.workplace.bulkimport.core.fs.ReuseCreationStrategy;
import com.norvatro.workplace.bulkimport.fs.core.FSSourceProvider;
import com.norvatro.workplace.bulkimport.gui.ImportConfig;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditorService;
import com.norvatro.workplace.bulkimport.zip.core.ZipFileSourceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * The bulk import wizard's job behind the licence check, into a workspace's root folder on the
 * server database: the run step's importer (DefaultBulkImporter with the file-system, logging,
 * counting and error-ignoring callbacks, as RunSection.createImporter chains them) fed by the
 * server folder source and the uploaded zip source, with the log the run step offers. The bundles'
 * activators refuse without a licence, so the test tracks the services as the bulk import bundle's Activator.doStart
 * does, on the server's plug-ins as BaseServer starts them.
 */
public class BulkImportJobTest {
	/** The services the bulk import bundle's Activator.doStart tracks, in its order. */
	private static final List<Class<?>> TRACKED = Arrays.<Class<?>>asList(CurrentLocaleService.class, CurrentUserService.class,
			DirectoryFileSystemLocker.class, LockFactory.class, IFileFactory.class, IFileVersionedContentStorage.class,
			IMountFactory.class, Locations.class, BackgroundService.class, SourceProviderEditorService.class);

	private static UnitImpl unit;
	private static UserImpl owner;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class, FileSystem.class);
		unit = TestServer.createUnit("Import unit");
		owner = TestServer.newUser(unit, "importer", "Importer", null);
		owner.setFirstName("Ida");
		UserHelper.getUserDao().create(owner);
		// the locations in the framework, as BaseServer.initialize registers them
		ServiceHelper.getInstance().loadService(Locations.class, ServiceLocator.getService(Locations.class));
		BundleContext context = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		for (Class<?> tracked : TRACKED) {
			OsgiServiceLocator.getInstance().trackService(context, tracked);
		}
	}

	@AfterClass
	public static void closeTrackers() {
		OsgiServiceLocator.getInstance().closeTrackers();
		ServiceLocator.getService(OsgiServiceRegistration.class).unregisterService(Locations.class, ServiceLocator.getService(Locations.class));
	}

	/**
	 * The root folder of a new workspace of the owner, made as MailArchiveJobTest makes one.
	 */
	private static IDirectory workspaceRoot(final String name) throws Exception {
		return TestServer.asSystemInTransaction(owner, new Callable<IDirectory>() {
			public IDirectory call() throws Exception {
				WorkspaceImpl workspace = TestServer.workspaceWithRootMount(unit, owner, name, null, name);
				return WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace).getDirectory();
			}
		});
	}

	/**
	 * RunSection's run: the log in the server's temp location, the importer and its callbacks as
	 * createImporter chains them, the importer run and the source cleaned up. Returns the log's text
	 * as the log dialog reads it, after the counts and the error, if any.
	 */
	private static String run(final ImportConfig config, final int[] counts) throws Exception {
		Locations locations = OsgiServiceLocator.getServiceFromTracker(Locations.class);
		File log = File.createTempFile("bulk-import", ".log", locations.getTempLocation());
		DefaultBulkImporter importer = new DefaultBulkImporter(config.getDestination(), config.getSourceProvider());
		SourceProviderCallback callback = new FSCreatorCallback(config.getDestination(), new ReuseCreationStrategy());
		CounterCallback counter = new CounterCallback(new LoggingCallback(callback, new PrintWriter(log, "UTF-8")));
		importer.setCallback(config.isIgnoreErrors() ? new IgnoreErrorCallback(counter) : counter);
		final BulkFileSystemImporter run = config.isGenerateNotifications() ? importer : new NotificationSuppressingImporter(importer);
		// in no transaction of its own, as RunSection's background thread runs it: a failed file
		// rolls back only its own creation
		ImportException failure = UserContext.doAs(owner, new UserExceptionAction<ImportException>() {
			public ImportException run() throws Exception {
				return new PrivilegedServiceImpl().doPrivileged(new Callable<ImportException>() {
					public ImportException call() {
						try {
							run.run();
							return null;
						} catch (ImportException e) {
							return e;
						} finally {
							config.getSourceProvider().cleanUp();
						}
					}
				});
			}
		});
		counts[0] = counter.getFileCount();
		counts[1] = counter.getFileErrorCount();
		return FileUtils.readFileToString(log, "UTF-8") + (failure == null ? "" : "\n" + failure.getMessage());
	}

	/** A zip upload as the zip editor keeps it: a temp file named after the uploaded file. */
	private static ZipFileSourceProvider upload(String name, String... entries) throws Exception {
		File zip = File.createTempFile("import", ".zip", new File("target"));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String entry : entries) {
			out.putNextEntry(new ZipEntry(entry));
			if (!entry.endsWith("/")) {
				out.write(("zip " + entry).getBytes("UTF-8"));
			}
			out.closeEntry();
		}
		out.close();
		return new ZipFileSourceProvider(name, zip);
	}

	private static String contents(IDirectory directory, String... path) throws Exception {
		for (int i = 0; i < path.length - 1; i++) {
			directory = directory.getSubDirectory(path[i]);
		}
		IFile file = directory.getFile(path[path.length - 1]);
		return IOUtils.toString(OsgiServiceLocator.getServiceFromTracker(IFileVersionedContentStorage.class).getContents(file), "UTF-8");
	}

	/**
	 * A folder tree on the server's disk, then a zip upload with a tree, into a workspace's root
	 * folder: the folders and files are there with their contents, a file imported again gets a
	 * new version, and the log names every entry.
	 */
	@Test
	public void importFolderTreeThenZipIntoWorkspaceRoot() throws Exception {
		final IDirectory root = workspaceRoot("Imports");
		File source = new File("target/bulk-import-source");
		FileUtils.deleteDirectory(source);
		FileUtils.writeStringToFile(new File(source, "readme.txt"), "read me", "UTF-8");
		FileUtils.writeStringToFile(new File(source, "Plans/notes.txt"), "notes", "UTF-8");
		FileUtils.writeStringToFile(new File(source, "Plans/2024/budget.txt"), "budget 2024", "UTF-8");
		new File(source, "Empty").mkdirs();

		// the wizard's steps: the server folder chosen, the workspace root as destination
		ImportConfig config = new ImportConfig();
		config.setSourceProvider(new FSSourceProvider(source));
		config.setDestination(root);
		int[] counts = new int[2];
		String log = run(config, counts);
		assertEquals(3, counts[0]);
		assertEquals(0, counts[1]);
		assertTrue(log, log.contains("Directory /Plans/2024: OK") && log.contains("Directory /Empty: OK")
				&& log.contains("File /Plans/2024/budget.txt: OK") && log.contains("File /readme.txt: OK")
				&& log.contains("Import finished"));

		config.setSourceProvider(upload("minutes.zip", "Minutes/", "Minutes/jan.txt", "Plans/notes.txt"));
		config.setGenerateNotifications(false);
		log = run(config, counts);
		assertEquals(2, counts[0]);
		assertTrue(log, log.contains("Directory /Minutes: OK") && log.contains("File /Minutes/jan.txt: OK")
				&& log.contains("File /Plans/notes.txt: OK") && log.contains("Import finished"));

		TestServer.asSystemInTransaction(owner, new Callable<Void>() {
			public Void call() throws Exception {
				assertEquals("read me", contents(root, "readme.txt"));
				assertEquals("budget 2024", contents(root, "Plans", "2024", "budget.txt"));
				assertTrue(root.containsSubDirectory("Empty"));
				assertEquals("zip Minutes/jan.txt", contents(root, "Minutes", "jan.txt"));
				IFile notes = root.getSubDirectory("Plans").getFile("notes.txt");
				assertEquals("zip Plans/notes.txt", contents(root, "Plans", "notes.txt"));
				assertEquals(2, OsgiServiceLocator.getServiceFromTracker(IFileVersionedContentStorage.class).getVersions(notes).length);
				return null;
			}
		});
	}

	/**
	 * A name the file system refuses: with "ignore errors" off the run stops at it and the log names
	 * it; with it on, the failing file is logged and the rest is imported.
	 */
	@Test
	public void aFailingFileStopsTheRunUnlessErrorsAreIgnored() throws Exception {
		final IDirectory root = workspaceRoot("Failures");
		ImportConfig config = new ImportConfig();
		config.setDestination(root);
		config.setIgnoreErrors(false);
		config.setSourceProvider(upload("bad.zip", "a.txt", "b:c.txt", "d.txt"));
		int[] counts = new int[2];
		String log = run(config, counts);
		assertTrue(log, log.contains("File /a.txt: OK") && log.contains("File /b:c.txt: FAILED"));
		assertTrue(log, log.contains("Error while processing file entry /b:c.txt"));
		assertFalse(log, log.contains("d.txt") || log.contains("Import finished"));
		assertEquals(1, counts[1]);

		config.setIgnoreErrors(true);
		config.setSourceProvider(upload("bad.zip", "a.txt", "b:c.txt", "d.txt"));
		log = run(config, counts);
		assertTrue(log, log.contains("File /b:c.txt: FAILED") && log.contains("File /d.txt: OK") && log.contains("Import finished"));
		assertEquals(3, counts[0]);
		assertEquals(1, counts[1]);
		TestServer.asSystemInTransaction(owner, new Callable<Void>() {
			public Void call() throws Exception {
				assertEquals("zip d.txt", contents(root, "d.txt"));
				assertNull(root.getFile("b:c.txt"));
				return null;
			}
		});
	}
}
