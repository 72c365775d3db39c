package com.norvatro.workplace.bulkimport.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;
import com.norvatro.workplace.bulkimport.core.event.ImportFinishEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportListenerAdapter;
import com.norvatro.workplace.bulkimport.core.event.ImportProgressEvent;
import com.norvatro.workplace.bulkimport.core.event.ImportStartEvent;
import com.norvatro.workplace.bulkimport.fs.core.FSSourceProvider;
import com.norvatro.workplace.bulkimport.zip.core.ZipFileSourceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BulkImportRulesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** The file system end of the chain: records entries and fails on names containing "bad". */
	private static class Target implements SourceProviderCallback {
		final List<String> entries = new ArrayList<String>();

		public void start(int entryCount) {
		}

		public void processDirectory(String name, Date modificationDate) {
			entries.add(name + "/");
		}

		public void processFile(String name, long size, Date modificationDate, InputStream contents) throws ImportException {
			IOUtils.closeQuietly(contents);
			if (name.contains("bad")) {
				throw new ImportException("Error while processing file entry " + name, new RuntimeException("disk full"));
			}
			entries.add(name);
		}

		public void end() {
		}
	}

	private static class Events extends ImportListenerAdapter {
		String started;
		float percent = -1;
		boolean finished;

		public void importStarted(ImportStartEvent evt) {
			started = evt.getFileName();
		}

		public void importPogressed(ImportProgressEvent evt) {
			percent = evt.getProgress().getPercentCompleted();
		}

		public void importFinished(ImportFinishEvent evt) {
			finished = true;
		}
	}

	/** Builds the importer as the wizard's run step does: logging, counting, optionally ignoring. */
	private CounterCallback chain(DefaultBulkImporter importer, Target target, File log, boolean ignoreErrors, Events events) throws Exception {
		CounterCallback counter = new CounterCallback(new LoggingCallback(target, new PrintWriter(log, "UTF-8")));
		importer.setCallback(ignoreErrors ? new IgnoreErrorCallback(counter) : counter);
		importer.setImportListener(events);
		return counter;
	}

	@Test
	public void folderTreeImportWithIgnoreErrorsSkipsAndCountsFailingFiles() throws Exception {
		File source = temp.newFolder("source");
		FileUtils.writeStringToFile(new File(source, "a.txt"), "a");
		FileUtils.writeStringToFile(new File(source, "sub/bad.txt"), "b");
		FileUtils.writeStringToFile(new File(source, "sub/c.txt"), "c");
		File log = temp.newFile("import.log");
		Target target = new Target();
		Events events = new Events();
		DefaultBulkImporter importer = new DefaultBulkImporter(null, new FSSourceProvider(source));
		CounterCallback counter = chain(importer, target, log, true, events);

		importer.run();

		assertEquals(new HashSet<String>(Arrays.asList("/a.txt", "/sub/", "/sub/c.txt")), new HashSet<String>(target.entries));
		assertTrue(target.entries.indexOf("/sub/") < target.entries.indexOf("/sub/c.txt"));
		assertEquals(3, counter.getFileCount());
		assertEquals(1, counter.getFileErrorCount());
		assertEquals(source.getAbsolutePath(), events.started);
		assertEquals(100f, events.percent, 0f);
		assertTrue(events.finished);
		String text = FileUtils.readFileToString(log, "UTF-8");
		assertTrue(text, text.contains("File /sub/bad.txt: FAILED") && text.contains("disk full"));
		assertTrue(text, text.contains("File /sub/c.txt: OK") && text.contains("Import finished"));
	}

	@Test
	public void zipImportWithoutIgnoreErrorsStopsAtTheFirstFailingFile() throws Exception {
		File zip = temp.newFile("upload.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : new String[] { "d/z.txt", "d/bad.txt", "d/", "d/a.txt" }) {
			out.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/")) {
				out.write(name.getBytes("UTF-8"));
			}
			out.closeEntry();
		}
		out.close();
		File log = temp.newFile("import.log");
		Target target = new Target();
		Events events = new Events();
		DefaultBulkImporter importer = new DefaultBulkImporter(null, new ZipFileSourceProvider("my upload.zip", zip));
		CounterCallback counter = chain(importer, target, log, false, events);

		try {
			importer.run();
			fail("the failing file must stop the import");
		} catch (ImportException e) {
			assertTrue(e.getMessage().contains("/d/bad.txt"));
		}

		assertEquals(Arrays.asList("/d/", "/d/a.txt"), target.entries);
		assertEquals(2, counter.getFileCount());
		assertEquals(1, counter.getFileErrorCount());
		assertEquals("my upload.zip", events.started);
		assertEquals(50f, events.percent, 0f);
		assertFalse(events.finished);
		String text = FileUtils.readFileToString(log, "UTF-8");
		assertTrue(text, text.contains("File /d/bad.txt: FAILED") && !text.contains("z.txt"));
	}

	@Test
	public void aFolderSourceThatCannotBeListedFailsWithAnImportException() throws Exception {
		// a plain file chosen as the folder: listFiles gives null for it
		File source = temp.newFile("notes.txt");
		Target target = new Target();
		DefaultBulkImporter importer = new DefaultBulkImporter(null, new FSSourceProvider(source));
		importer.setCallback(target);

		try {
			importer.run();
			fail("a folder that cannot be listed must fail the import");
		} catch (ImportException e) {
			// the one failure RunSection's import thread reports to the user
		}
		assertTrue(target.entries.isEmpty());
	}
}
