/*
 * Keeps local copies of remote files in one directory, with one subdirectory per file named by its
 * local id from the metadata service. Inside it a writable working copy lives under
 * "workingcopy/<name>" and read-only version copies under "<major>/<minor>/<name>". An in-memory
 * set of registered file objects is rebuilt from stored metadata by validateStore, checked against
 * the server by validateExists and ensureSameFileForPath, and trimmed per office by cleanup. Files
 * whose remote identifier changed are dropped, and dirty ones are first handed to the recycle bin.
 * Public methods synchronize on the store, so nested calls such as ensureRegistered into
 * ensureSameFileForPath reenter the same lock.
 */
package com.norvatro.assistant.filesystem.store.local;

import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileNotFoundException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.filesystem.store.trash.RecycleBin;
import com.norvatro.assistant.filesystem.store.trash.RecycleReason;
import com.norvatro.assistant.filesystem.webdav.WebdavFileSystemObject;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.EqualsHelper;
import com.norvatro.util.FilteredForEachTask;
import com.norvatro.util.ForEachTask;
import com.norvatro.util.ItemSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class LocalStore {

	/**
	 * Name of the directory under a file's base location that holds its writable copy;
	 * getLocalFile also uses it to tell working copies from version copies.
	 */
	private static final String WORKING_COPY_IDENTIFIER = "workingcopy";

	/**
	 * Per-office limit used by cleanup; it is public and not final, so it can be changed at
	 * runtime and the next cleanup uses the new value.
	 */
	public static int MAX_RECENT_DOCS = 25;

	private static Logger logger = Logger.getLogger(LocalStore.class);
	private File localStoreLocation;
	/**
	 * Registered file objects; membership relies on FileSystemFileObject equals and hashCode, and
	 * getUniqueFile hands back the instance held here.
	 */
	private Set<FileSystemFileObject> resources;
	private MetaDataService metaDataService;
	private final FileSystemService fileSystemService;

	public LocalStore(File localStoreLocation, FileSystemService fileSystemService, StateManagerWithListenerSupport stateManager) {

		this.fileSystemService = fileSystemService;

		this.localStoreLocation = localStoreLocation;

		// A directory that cannot be created is fatal, because every copy is written below it.
		if (!localStoreLocation.exists() && !localStoreLocation.mkdirs()) {
			throw new RuntimeException("Unable to create local store directory: " + localStoreLocation);
		}

		resources = new HashSet<FileSystemFileObject>();
		metaDataService = ServiceLocator.getService(MetaDataService.class);

		// The helper gets this store and the state manager; the store keeps no reference to it.
		new LocalStoreAssistantStateHelper(this, stateManager);
	}

	/**
	 * Rebuilds the registered set from scratch out of all stored metadata, then trims old entries;
	 * called on the store's own lock.
	 */
	synchronized void validateStore() {
		if (logger.isDebugEnabled()) {
			logger.debug("Validating LocalStore...");
		}
		resources.clear();

		@SuppressWarnings("unchecked")
		Collection<MetaData> allMetaData = metaDataService.getAllMetaData();

		// Each entry is handled in its own try so that one failing entry is logged and the rest
		// are still processed.
		for (MetaData metaData : allMetaData) {
			try {
				if (metaData.isDeleted()) {
					deregister(metaData);
				} else if (!metaData.isEverOpened() && !metaData.isLocalLocked()) {
					deregister(metaData);
				} else {
					FileSystemFileObject fileObject = this.fileSystemService.constructFileSystemFileObject(metaData);
					if (!metaData.isDeleted()) {
						// Registered with checkFile false, so no server round trip happens per
						// entry during validation.
						ensureRegistered(fileObject, false);
					}
				}
			} catch (FileSystemException e) {
				logger.error(e.getMessage(), e);
			}
		}

		try {
			cleanup();
		} catch (FileSystemException e) {
			logger.error("error while performing local store cleanup", e);
		}
	}

	/**
	 * Iterates over a copy because remove and ensureSameFileForPath can take entries out of the
	 * set during the loop.
	 */
	public synchronized void validateExists() {
		Set<FileSystemFileObject> resourcesCopy = new HashSet<FileSystemFileObject>(resources);
		for (FileSystemFileObject file : resourcesCopy) {
			try {
				MetaData metaData = getMetaData(file);

				// A file is removed only when it is gone on the server and its metadata is neither
				// deleted, locally locked nor dirty; any local edits or locks keep it.
				boolean delete = !file.exists() && !metaData.isDeleted();
				delete = delete && !metaData.isLocalLocked();
				delete = delete && !metaData.isDirty();

				if (delete) {

					logger.info("Found a file in the local store that does not exist on the server (not locked and not dirty), so remove it.");

					remove(file);

				} else {
					// Files that still exist are checked for replacement; ensureSameFileForPath
					// returns false at once for missing ones.
					ensureSameFileForPath(file);
				}
			} catch (FileSystemException e) {
				logger.error(e, e);
			}
		}
	}

	private MetaData getMetaData(FileSystemFileObject fileObject) throws FileSystemException {
		return metaDataService.getMetaData(fileObject);
	}

	/**
	 * Groups registered files by the office they were last opened in and, per group, removes the
	 * oldest beyond MAX_RECENT_DOCS; a null office is a valid HashMap key and forms its own group.
	 */
	private synchronized void cleanup() throws FileSystemException {
		Set<FileSystemFileObject> resourcesCopy = new HashSet<FileSystemFileObject>(resources);
		Map<String, List<FileSystemFileObject>> resourcesPerOffice = new HashMap<String, List<FileSystemFileObject>>();
		for (FileSystemFileObject file : resourcesCopy) {
			MetaData metaData = getMetaData(file);
			String lastOpenedOffice = metaData.getLastOpenedOffice();
			List<FileSystemFileObject> list = resourcesPerOffice.get(lastOpenedOffice);
			if (list == null) {
				list = new ArrayList<FileSystemFileObject>();
				resourcesPerOffice.put(lastOpenedOffice, list);
			}
			list.add(file);
		}

		for (Map.Entry<String, List<FileSystemFileObject>> entry : resourcesPerOffice.entrySet()) {
			List<FileSystemFileObject> list = entry.getValue();
			if (list.size() > MAX_RECENT_DOCS) {
				// most recently opened first, so the tail holds the oldest files
				Collections.sort(list, new Comparator<FileSystemFileObject>() {
					public int compare(FileSystemFileObject o1, FileSystemFileObject o2) {
						try {
							long lo1 = getMetaData(o1).getLastOpened();
							long lo2 = getMetaData(o2).getLastOpened();
							// Returns 1 when o1 is older, giving a descending order by last-opened
							// time; equal times compare as 0.
							return lo1 == lo2 ? 0 : lo1 <= lo2 ? 1 : -1;
						} catch (FileSystemException e) {
							logger.warn("error while performing compare in local store cleanup", e);
						}
						// A metadata error makes the pair compare as equal, so the sort continues
						// instead of failing.
						return 0;
					}

				});
				// With 30 files in a group and a limit of 25, this view covers indices 25 to 29,
				// the five oldest; remove changes the resources set, not this list, so iterating
				// is unaffected.
				List<FileSystemFileObject> subList = list.subList(MAX_RECENT_DOCS, list.size());
				for (FileSystemFileObject oldFile : subList) {
					MetaData metaData = getMetaData(oldFile);
					// don't delete files that are locked locally or are dirty.
					if (!metaData.isLocalLocked() && !metaData.isDirty()) {
						remove(oldFile);
					}
				}
			}
		}
	}

	/**
	 * Compares the remote id stored at registration with the identifier the server reports now; a
	 * file missing on the server raises the api FileNotFoundException instead of answering false.
	 */
	private boolean isSameFileForPath(FileSystemFileObject file) throws FileSystemException {
		MetaData metaData = getMetaData(file);
		if (file.exists()) {
			return EqualsHelper.equals(metaData.getRemoteId(), file.getIdentifier());
		}
		throw new FileNotFoundException("File [" + file + "] does not exist remote.");
	}

	/**
	 * Returns true only when the file exists remotely and still has the stored remote id; a
	 * missing file or a metadata error gives false without touching local data, while an
	 * identifier mismatch moves the local data away.
	 */
	public synchronized boolean ensureSameFileForPath(FileSystemFileObject file) throws FileSystemException {
		boolean same = false;
		try {

			FileSystemCacheManager cacheManager = ServiceLocator.getService(FileSystemCacheManager.class);
			// Purging first makes the following exists and identifier calls go to the server
			// instead of a cached answer; only WebDAV objects are purged.
			if (cacheManager != null && file instanceof WebdavFileSystemObject) {
				cacheManager.purge(file);
			}

			if (!file.exists()) {
				return false;
			}

			same = isSameFileForPath(file);

		} catch (FileSystemException e) {
			logger.warn("Error while retrieving meta data for file: " + file.getPath(), e);
			return false;
		}
		if (!same) {
			try {
				moveToRecycler(file);
			} catch (IOException e) {
				// Recycling failures are wrapped so callers see only FileSystemException.
				throw new FileSystemException("Failed to move file to recycler [" + file + "]", e);
			}
		}
		return same;
	}

	/**
	 * Discards the local data of a file replaced on the server; dirty data is first put in the
	 * recycle bin as the whole base directory, so the working copy and every version copy go
	 * together.
	 */
	private synchronized void moveToRecycler(FileSystemFileObject file) throws IOException, FileSystemException {
		MetaData metaData = getMetaData(file);
		if (metaData.isDirty()) {
			logger.info("stored id differs from actual id, move to recycler: " + file.getPath());
			// The base location must be resolved before removeMetaData below, since it is derived
			// from the local id held in the metadata.
			File baseLocation = getBaseLocation(file);
			RecycleBin recycleBin = ServiceLocator.getService(RecycleBin.class);
			recycleBin.put(baseLocation, RecycleReason.FILE_REMOVED_ON_SERVER);
		} else {
			logger.info("stored id differs from actual id, but file is not dirty, remove from local store. " + file.getPath());
		}
		metaDataService.removeMetaData(file.getPath());
		remove(file);
	}

	/**
	 * Resolves to <store>/<localId>; all copies of one file live under this directory.
	 */
	private File getBaseLocation(FileSystemFileObject fileObject) throws FileSystemException {
		return new File(localStoreLocation, getLocalId(fileObject));
	}

	/**
	 * The version number is only carried in the LocalFile and does not enter the path, so each
	 * file has a single working copy slot.
	 */
	private LocalFile getWorkingCopyLocation(FileSystemFileObject fileObject, FileVersionNumber workingCopyVersionNumber) throws FileSystemException {
		File baseLocation = getBaseLocation(fileObject);
		File location = new File(baseLocation, WORKING_COPY_IDENTIFIER);
		return new LocalFile(new File(location, fileObject.getName()), fileObject, workingCopyVersionNumber);
	}

	/**
	 * For version 2.3 of "doc.txt" this yields <store>/<localId>/2/3/doc.txt, the layout
	 * getLocalFile parses back.
	 */
	private LocalFile getVersionCopyLocation(FileSystemFileObject fileObject, FileVersionNumber version) throws FileSystemException {
		File baseLocation = getBaseLocation(fileObject);
		File majorLocation = new File(baseLocation, Integer.toString(version.getMajor()));
		File minorLocation = new File(majorLocation, Integer.toString(version.getMinor()));
		return new LocalFile(new File(minorLocation, fileObject.getName()), fileObject, version);
	}

	private String getLocalId(FileSystemFileObject fileObject) throws FileSystemException {
		return getMetaData(fileObject).getLocalId();
	}

	public synchronized LocalFile createWorkingCopy(FileSystemFileObject fileObject) throws FileSystemException, IOException {
		return createWorkingCopy(fileObject, true);
	}

	/**
	 * Downloads the published version as a fresh writable copy, replacing any existing one.
	 */
	public synchronized LocalFile createWorkingCopy(FileSystemFileObject fileObject, boolean checkFile) throws FileSystemException, IOException {
		ensureRegistered(fileObject, checkFile);
		if (checkFile) {
			ensureSameFileForPath(fileObject);
		}
		FileVersionNumber versionNumber = fileObject.getPublishedVersion().getNumber();
		LocalFile localFile = getWorkingCopyLocation(fileObject, versionNumber);
		MetaData metaData = getMetaData(fileObject);
		// The metadata is updated and stored before the download, so it names the new version and
		// clears the dirty flag even if the copy then fails.
		metaData.setWorkingCopyVersionNumber(versionNumber);
		metaData.setDirty(false);
		getMetaDataService().storeMetaData(metaData);
		retrieveContents(localFile, false);
		return localFile;
	}

	/**
	 * Has a working copy been created for this file
	 */
	public synchronized boolean hasWorkingCopy(FileSystemFileObject fileObject) throws FileSystemException {
		// Looks only at the disk; the stored working copy version is passed along but does not
		// affect which path is checked.
		ensureRegistered(fileObject, false);
		FileVersionNumber versionNumber = getMetaData(fileObject).getWorkingCopyVersionNumber();
		LocalFile localFile = getWorkingCopyLocation(fileObject, versionNumber);
		return localFile.exists();
	}
	
	public synchronized LocalFile getWorkingCopy(FileSystemFileObject fileObject) throws FileSystemException {
		return getWorkingCopy(fileObject, true);
	}

	/**
	 * Returns null when no working copy file exists on disk, rather than downloading one.
	 */
	public synchronized LocalFile getWorkingCopy(FileSystemFileObject fileObject, boolean checkFile) throws FileSystemException {
		ensureRegistered(fileObject, checkFile);
		if (checkFile) {
			ensureSameFileForPath(fileObject);
		}
		FileVersionNumber versionNumber = getMetaData(fileObject).getWorkingCopyVersionNumber();
		LocalFile localFile = getWorkingCopyLocation(fileObject, versionNumber);
		if (!localFile.exists()) {
			return null;
		}
		return localFile;
	}

	/**
	 * False when there is no working copy or the remote file was replaced; otherwise true only if
	 * the published version equals the version recorded for the working copy.
	 */
	public synchronized boolean isWorkingCopyUpToDate(FileSystemFileObject fileObject) throws FileSystemException {
		ensureRegistered(fileObject, false);
		LocalFile localFile = getWorkingCopy(fileObject, false);
		if (localFile == null) {
			return false;
		}
		// Unlike getWorkingCopy with checkFile true, this only compares and never moves anything
		// to the recycler; a file missing on the server propagates as FileNotFoundException.
		if (!isSameFileForPath(fileObject)) {
			return false;
		}
		return fileObject.getPublishedVersion().getNumber().equals(localFile.getVersionNumber());
	}

	public LocalFile getReadOnlyCopy(FileSystemFileObject fileObject) throws FileSystemException, IOException {
		return getReadOnlyCopy(fileObject, true);
	}

	public LocalFile getReadOnlyCopy(FileSystemFileObject fileObject, boolean checkFile) throws FileSystemException, IOException {
		return getReadOnlyCopy(fileObject, null, checkFile);
	}

	public synchronized LocalFile getReadOnlyCopy(FileSystemFileObject fileObject, FileVersionNumber versionNumber) throws FileSystemException, IOException {
		return getReadOnlyCopy(fileObject, versionNumber, true);
	}

	/**
	 * A null version means the currently published one; an existing version copy is reused as is,
	 * so each version is downloaded at most once.
	 */
	public synchronized LocalFile getReadOnlyCopy(FileSystemFileObject fileObject, FileVersionNumber versionNumber, boolean checkFile) throws FileSystemException, IOException {
		ensureRegistered(fileObject, checkFile);
		if (checkFile) {
			ensureSameFileForPath(fileObject);
		}
		if (versionNumber == null) {
			versionNumber = fileObject.getPublishedVersion().getNumber();
		}
		LocalFile localFile = getVersionCopyLocation(fileObject, versionNumber);
		if (!localFile.exists()) {
			retrieveContents(localFile, true);
		}
		return localFile;
	}

	/**
	 * Overwrites the local file with the server content of the version recorded in the LocalFile;
	 * a LocalFile without a version is rejected before anything is deleted.
	 */
	private synchronized void retrieveContents(LocalFile file, boolean readOnly) throws IOException, FileSystemException {
		FileVersionNumber versionNumber = file.getVersionNumber();
		if (versionNumber == null) {
			throw new IllegalArgumentException("file version unknown");
		}
		// Clears or creates the target first, so a failed copy leaves an empty or partial file
		// rather than stale content.
		ensureEmptyContents(file, file.getFileObject());
		InputStream is = file.getFileObject().getContent(versionNumber);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			IOUtils.copy(is, fos);
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(fos);
		}
		if (readOnly) {
			file.setReadOnly();
		}
	}

	/**
	 * Leaves an empty file at the location: an existing file is deleted and recreated, otherwise
	 * missing parent directories are made; a file that cannot be deleted is reported as locked.
	 */
	private synchronized void ensureEmptyContents(File file, FileSystemFileObject fileObject) throws IOException, FileSystemException {
		if (file.exists()) {
			if (!file.delete()) {
				throw new LocalFileLockedException("Could not delete local file.", fileObject);
			}
		} else if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			throw new IOException("Could not create local file location.");
		}
		if (!file.createNewFile()) {
			throw new IOException("Could not create local file.");
		}
	}

	/**
	 * Writes the given stream to the working copy and uploads it to the server; unlike the read
	 * paths, a replaced remote file is an error here instead of being recycled.
	 */
	public synchronized LocalFile storeWorkingCopy(FileSystemFileObject fileObject, InputStream stream, boolean checkFile) throws FileSystemException, IOException {
		ensureRegistered(fileObject, checkFile);
		if (checkFile && !isSameFileForPath(fileObject))
			throw new FileSystemException("File [" + fileObject.getPath() + "] has been replaced remotely.");

		FileVersionNumber versionNumber = getAndValidatePublishedVersion(fileObject);
		LocalFile localFile = getWorkingCopyLocation(fileObject, versionNumber);
		ensureEmptyContents(localFile, fileObject);
		FileOutputStream fos = new FileOutputStream(localFile);
		try {
			IOUtils.copy(stream, fos);
		} finally {
			// Only the output stream is closed; the input stream stays with the caller.
			IOUtils.closeQuietly(fos);
		}
		// Upload happens after the local write completes, so the server receives exactly what is
		// on disk.
		pushToFileObject(fileObject, localFile);
		ensureWorkingCopyNumberPresent(fileObject);
		return localFile;
	}

	/**
	 * Uploads an already written working copy; the file must be registered, unchanged on the
	 * server and have a working copy on disk, otherwise FileSystemException is thrown.
	 */
	public synchronized void storeWorkingCopy(FileSystemFileObject fileObject) throws FileSystemException {
		if (!isFileInStore(fileObject))
			throw new FileSystemException("The file object is not in the store. [" + fileObject.getPath() + "]");

		if (!isSameFileForPath(fileObject))
			throw new FileSystemException("File [" + fileObject.getPath() + "] has been replaced remotely.");

		FileVersionNumber versionNumber = getAndValidatePublishedVersion(fileObject);
		LocalFile localFile = getWorkingCopyLocation(fileObject, versionNumber);
		if (!localFile.exists()) {
			throw new FileSystemException("No working copy found for file " + fileObject);
		}

		pushToFileObject(fileObject, localFile);
		ensureWorkingCopyNumberPresent(fileObject);
	}

	/**
	 * Records the published version as working copy version when the meta
	 * data has none yet.
	 * 
	 * @param fileObject
	 * @throws FileSystemException
	 */
	private synchronized void ensureWorkingCopyNumberPresent(FileSystemFileObject fileObject) throws FileSystemException {
		MetaData metaData = getMetaData(fileObject);
		FileVersionNumber versionNumber = metaData.getWorkingCopyVersionNumber();
		// An existing working copy version is never overwritten here; only a missing one is filled
		// in with the published version.
		if (versionNumber == null) {
			metaData.setWorkingCopyVersionNumber(fileObject.getPublishedVersion().getNumber());
			getMetaDataService().storeMetaData(metaData);
		}
	}

	/**
	 * Returns the published version number as is; callers use it only to build the working copy
	 * location.
	 */
	private FileVersionNumber getAndValidatePublishedVersion(FileSystemFileObject fileObject) throws FileSystemException {
		return fileObject.getPublishedVersion().getNumber();
	}

	private synchronized void pushToFileObject(FileSystemFileObject fileObject, LocalFile localFile) throws FileSystemException {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(localFile);
			fileObject.setContent(stream);
		} catch (java.io.FileNotFoundException e) {
			throw new FileSystemException("File suddenly missing: " + localFile.getPath(), e);
		} finally {
			IOUtils.closeQuietly(stream);
		}
	}

	/**
	 * Maps a path on disk back to a LocalFile; returns null for missing files, directories, paths
	 * not under a registered local id, metadata errors and version directories whose names are not
	 * integers.
	 */
	public synchronized LocalFile getLocalFile(File file) {
		if (!file.exists()) {
			if (logger.isDebugEnabled()) {
				logger.debug("File " + file.getAbsolutePath() + " does not exist");
			}
			return null;
		}
		if (file.isDirectory()) {
			if (logger.isDebugEnabled()) {
				logger.debug("File " + file.getAbsolutePath() + " denotes a directory");
			}
			return null;
		}

		FileSystemFileObject fileObject = getFileObjectFromFile(file);

		if (fileObject == null) {
			return null;
		}

		// If the file lies in a workingcopy directory, it is a working copy
		File parent = file.getParentFile();
		if (parent.getName().equals(WORKING_COPY_IDENTIFIER)) {
			// Working copies take their version from the stored metadata, since the path does not
			// encode it.
			try {
				return new LocalFile(file, fileObject, getMetaData(fileObject).getWorkingCopyVersionNumber());
			} catch (FileSystemException e) {
				logger.warn("error in LocalStore#getLocalFile(File) while retrieving meta data for file: " + fileObject.getPath(), e);
				return null;
			}
		}

		// If it lies in a directory, it should be a versioncopy
		String minor = parent.getName();
		String major = parent.getParentFile().getName();
		FileVersionNumber versionNumber = null;
		// For <store>/<localId>/2/3/doc.txt, major is "2" and minor is "3", giving version 2.3.
		try {
			versionNumber = new FileVersionNumber(Integer.parseInt(major), Integer.parseInt(minor));
		} catch (NumberFormatException e) {
			return null;
		}
		return new LocalFile(file, fileObject, versionNumber);
	}

	/**
	 * Walks up the parents until the directory directly below the store root is reached, whose
	 * name is taken as a local id; File.equals compares paths, so the store location and the given
	 * file must use the same path form.
	 */
	private synchronized FileSystemFileObject getFileObjectFromFile(File file) {
		File parentFile = file.getParentFile();
		if (parentFile == null) {
			return null;
		}
		if (parentFile.equals(localStoreLocation)) {
			final AtomicReference<FileSystemFileObject> result = new AtomicReference<FileSystemFileObject>();
			// The task throws Break after the first match, so only the first registered object
			// with that local id is returned.
			forEach(new LocalIdSelector(file.getName()), new ForEachTask<FileSystemFileObject>() {
				public void execute(FileSystemFileObject element) throws Break {
					result.set(element);
					throw new Break();
				}

			});
			return result.get();
		} else {
			return getFileObjectFromFile(parentFile);
		}
	}

	public synchronized boolean isFileInStore(File file) {
		if (!file.exists()) {
			if (logger.isDebugEnabled()) {
				logger.debug("File " + file.getAbsolutePath() + " does not exist");
			}
			return false;
		}
		if (file.isDirectory()) {
			if (logger.isDebugEnabled()) {
				logger.debug("File " + file.getAbsolutePath() + " denotes a directory");
			}
			return false;
		}

		FileSystemFileObject fileObject = getFileObjectFromFile(file);

		return fileObject != null;
	}

	/**
	 * Answers from the in-memory set only; no metadata or server call is made.
	 */
	public synchronized boolean isFileInStore(FileSystemFileObject fileObject) {
		return resources.contains(fileObject);
	}

	/**
	 * Returns the instance already registered that equals the argument, so callers share one
	 * object per file; an unknown file is registered and returned itself.
	 */
	public synchronized FileSystemFileObject getUniqueFile(FileSystemFileObject file) throws FileSystemException {
		for (Iterator<FileSystemFileObject> i = resources.iterator(); i.hasNext();) {
			FileSystemFileObject resource = i.next();
			if (file.equals(resource))
				return resource;
		}
		ensureRegistered(file, false);
		return file;
	}

	/**
	 * With checkFile true, an already registered file that still matches the server returns at
	 * once; every other case fetches metadata, creates and stores it when the service returns
	 * none, and adds the file to the set, which ignores duplicates.
	 */
	public synchronized void ensureRegistered(FileSystemFileObject fileObject, boolean checkFile) throws FileSystemException {
		// When the identifiers differ, ensureSameFileForPath has already removed the file and its
		// metadata, and the else branch then registers it again.
		if (checkFile && resources.contains(fileObject) && ensureSameFileForPath(fileObject)) {
			return;
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("file not registered, register [" + fileObject + "]");
			}
			MetaData metaData = getMetaData(fileObject);
			if (metaData == null) {
				metaData = fileSystemService.provideMetaData(fileObject);
				getMetaDataService().storeMetaData(metaData);
			}
			resources.add(fileObject);
		}
	}

	/**
	 * Runs the task over a snapshot so tasks may register or remove files while iterating.
	 */
	public synchronized void forEach(ForEachTask<FileSystemFileObject> task) {
		CollectionsUtil.forEach(new LinkedList<FileSystemFileObject>(resources), task);
	}

	/**
	 * Not synchronized itself, but it only delegates to the synchronized forEach above.
	 */
	public void forEach(ItemSelector<FileSystemFileObject> selector, ForEachTask<FileSystemFileObject> task) {
		forEach(new FilteredForEachTask<FileSystemFileObject>(selector, task));
	}

	public synchronized List<FileSystemFileObject> listFiles() {
		return new ArrayList<FileSystemFileObject>(resources);
	}

	/**
	 * Filters a copy, so the registered set is not changed.
	 */
	public synchronized List<FileSystemFileObject> listFiles(ItemSelector<FileSystemFileObject> selector) {
		List<FileSystemFileObject> files = listFiles();
		CollectionsUtil.filterCollection(files, selector);
		return files;
	}

	/**
	 * Removes the first registered file whose metadata equals the given one, then removes the
	 * stored metadata by path whether or not a file matched.
	 */
	private synchronized void deregister(MetaData metadata) {
		if (logger.isDebugEnabled()) {
			logger.debug("deregister local store path: " + metadata.getPath());
		}
		synchronized (resources) {
			for (Iterator<FileSystemFileObject> iter = resources.iterator(); iter.hasNext();) {
				FileSystemFileObject file = iter.next();
				try {
					if (metadata.equals(getMetaData(file))) {
						iter.remove();
						break;
					}
				} catch (FileSystemException e) {
					logger.warn("error in LocalStore#deregister(MetaData) while retrieving meta data for file: " + file.getPath(), e);
				}
			}
			metaDataService.removeMetaData(metadata.getPath());
		}
	}

	/**
	 * Metadata errors are logged and swallowed, so a failed removal leaves the file registered
	 * without telling the caller.
	 */
	public synchronized void remove(FileSystemFileObject file) {
		try {
			deregister(getMetaData(file));
		} catch (FileSystemException e) {
			logger.warn("error in LocalStore#remove(FileSystemFileObject) while retrieving meta data for file: " + file.getPath(), e);
		}
	}

	public MetaDataService getMetaDataService() {
		return metaDataService;
	}

	public void shutdown() {

	}

	/**
	 * Matches registered files by the local id in their metadata; a metadata error counts as no
	 * match.
	 */
	private final class LocalIdSelector implements ItemSelector<FileSystemFileObject> {

		private final String id;

		private LocalIdSelector(String localId) {
			this.id = localId;
		}

		public boolean match(FileSystemFileObject object) {
			try {
				return this.id.equals(getMetaData(object).getLocalId());
			} catch (FileSystemException e) {
				logger.warn("error in LocalStore#deregister(MetaData) while retrieving meta data for file: " + object.getPath(), e);
				return false;
			}
		}
	}

}
