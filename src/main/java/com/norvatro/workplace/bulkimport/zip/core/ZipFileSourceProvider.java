package com.norvatro.workplace.bulkimport.zip.core;

import com.norvatro.util.CollectionsUtil;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProvider;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * A {@link SourceProvider} for a &quot;zip&quot; file.
 */
public class ZipFileSourceProvider implements SourceProvider {

	/**
	 * IBM437 is the code page zip entry names use by default when their UTF-8 flag is not set.
	 */
	private static final String DEFAULT_ZIP_ENCODING = "IBM437";

	private final String origFileName;

	private final File file;

	/**
	 * Creates a ZipFileSourceProvider named after the given file.
	 * 
	 * @param file the file containing a zip file
	 * 
	 * @throws ImportException
	 */
	public ZipFileSourceProvider(File file) throws ImportException {
		this(file.getName(), file);
	}
	
	/**
	 * Creates a ZipFileSourceProvider.
	 * 
	 * @param origFileName the name of the zip file prior to upload
	 * 
	 * @param file the file containing a zip file
	 * 
	 * @throws ImportException
	 */
	public ZipFileSourceProvider(String origFileName, File file) throws ImportException {
		this.origFileName = origFileName;

		this.file = file;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return origFileName;
	}

	/**
	 * {@inheritDoc}
	 */
	public void provide(SourceProviderCallback callback) throws ImportException {
		ZipFile zipFile;
		try {
			// If the JVM lacks IBM437, the library's default name encoding is used instead.
			if (Charset.isSupported(DEFAULT_ZIP_ENCODING)) {
				zipFile = new ZipFile(this.file, DEFAULT_ZIP_ENCODING);
			}
			else {
				zipFile = new ZipFile(this.file);
			}
		}
		catch (IOException e) {
			throw new ImportException("Error while setting zip file", e);
		}

		try {

		// Sorting by name puts a directory before its contents, e.g. "a/" before "a/b.txt", since
		// a prefix sorts first. The callback learns the total count before any entry.
		List<? extends ZipEntry> entries = getSortedEntries(zipFile, new ZipEntryComparator());

		callback.start(entries.size());

		for (ZipEntry entry : entries) {
			long time = entry.getTime();
			Date modificationDate = null;
			// A time of -1 means unknown, so the callback gets a null date.
			if (time != -1) {
				modificationDate = new Date(time);
			}

			// Names are made absolute. For example, file "docs/a.txt" becomes "/docs/a.txt", and
			// directory "docs/" becomes "/docs" once its trailing slash is stripped.
			String entryName = "/" + entry.getName();

			if (entry.isDirectory()) {
				String dirName = entryName;
				if (dirName.charAt(dirName.length() - 1) == '/') {
					dirName = dirName.substring(0, dirName.length() - 1);
				}
				callback.processDirectory(dirName, modificationDate);
			}
			else {
				try {
					InputStream inputStream = zipFile.getInputStream(entry);
					// The size is -1 when unknown, and the open stream is handed to the callback.
					callback.processFile(entryName, entry.getSize(), modificationDate, inputStream);
				}
				catch (IOException e) {
					// The first failing entry aborts the whole import, and end() is not called.
					throw new ImportException("Error while processing file entry " + entryName, e);
				}
			}
		}

		callback.end();

		}
		finally {
			try {
				zipFile.close();
			}
			catch (IOException e) {
				// Ignored: the entries have already been processed or the import has failed.
			}
		}
	}

	private static List<? extends ZipEntry> getSortedEntries(ZipFile zipFile, Comparator<ZipEntry> comparator) {
		List<? extends ZipEntry> result = CollectionsUtil.asList(CollectionsUtil.asIterator(zipFile.getEntries()));
		Collections.sort(result, comparator);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public void cleanUp() {
		// Deletes the zip file, so provide() cannot be used afterwards. The result of delete() is
		// ignored.
		this.file.delete();
	}

	/**
	 * A {@link Comparator} ordering two {@link ZipEntry}s by their names.
	 */
	static class ZipEntryComparator implements Comparator<ZipEntry> {

		/**
		 * {@inheritDoc}
		 */
		public int compare(ZipEntry entry1, ZipEntry entry2) {
			// Ordinal, case-sensitive comparison: "B" sorts before "a".
			return entry1.getName().compareTo(entry2.getName());
		}

	}

}
