/*
 * Stores every version of a file's contents as its own disk file and keeps the version records
 * (published, checked out, deleted, sizes) in a DAO. Checkout only marks the published version as
 * checked out. The write-lock holder's changes then go to a separate working copy, and checkin
 * turns that working copy into a new version record and file before publishing it. Paths are built
 * from the file id under the inherited storage location. Version numbers come from the DAO while
 * an instance monitor is held. Each create, modify and delete fires veto listeners before non-veto
 * listeners. Whole-file deletion is tied to the running transaction.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning.impl;

import com.norvatro.Transactional;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.api.ReadOnlyException;
import com.norvatro.plugins.filesystem.files.storage.impl.FileContentDiskStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.VersionedFileContentDao;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.AlreadyCheckedOutException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.NoSuchVersionException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.NotCheckedOutException;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.SystemPermission;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

@Secured
public class FileVersionedContentDiskStorage
		extends FileContentDiskStorage implements IFileVersionedContentStorage
		{

	private static final Logger logger	=	Logger.getLogger(FileVersionedContentDiskStorage.class);

	/**
	 * Name of the working-copy file inside a file's contents directory; writeContentsInternal also
	 * compares stored file names against it to tell working copies from version files.
	 */
	private static final String	CHECKED_OUT_IDENTIFIER	=	"checkedout";
	private static final String	NODE_PREFIX				=	"node_";
	private static final String	CONTENTS_IDENTIFIER		=	"contents";

	/**
	 * Holds all version metadata; the disk only holds bytes, so each state question (exists,
	 * published, checked out, size) is answered here and not from the file system.
	 */
	private VersionedFileContentDao		dao;
	/**
	 * Monitor per storage instance that keeps generating a version number and creating its record
	 * together, so two threads in this instance cannot both receive and create the same number;
	 * Java monitors are reentrant, so the nested synchronized blocks below do not deadlock.
	 */
	private final Object				versionNumberLock	=	new Object();

	public FileVersionedContentDiskStorage() {
		dao		=	DaoConfigurator.getDao(
							VersionedFileContentDao.class);
		logger.info("Using versioning-aware disk storage");
	}

	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public boolean versionExists(IFile file, FileVersionNumber number) {
		boolean retval;

		retval	=	dao.exists(file, number);

		return retval;
	}

	/**
	 * Null arguments fail fast with NullPointerException, and a missing record becomes
	 * NoSuchVersionException instead of a null return.
	 */
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public IFileContentVersion getVersion(IFile file
			, FileVersionNumber number) throws NoSuchVersionException {
		IFileContentVersion	retval;

		if(file == null) {
			throw new NullPointerException("file");
		}
		if(number == null) {
			throw new NullPointerException("number");
		}
		retval	=	dao.get(file, number);
		if(retval == null) {
			throw new NoSuchVersionException(number);
		}

		return retval;
	}

	/**
	 * An initial version has no predecessor, so null is returned without asking the DAO.
	 */
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0].getFile()")
	public IFileContentVersion getPredecessor(final IFileContentVersion version) {
		IFileContentVersion	retval;

		if(version.isInitial()) {
			retval	=	null;
		} else {
			retval	=	dao.getPredecessor(version);
		}

		return retval;
	}

	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public IFileContentVersion getCheckedInVersion(final IFile file) {
		IFileContentVersion	retval;

		retval	=	dao.getPublished(file);

		return retval;
	}

	@MethodPermissions ( {
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_VIEW,
			target="args[0]"
		),
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_EDIT,
			target="args[0]"
		)
	})
	@Transactional
	public IFileContentVersion checkin(IFile file) throws NotCheckedOutException
			, FileContentStoreException, FileSystemException, VetoException {
		IFileContentVersion	retval;

		retval	=	checkin(file, false);

		return retval;
	}

	/**
	 * A new version number is allocated on every checkin, even when nothing was written since
	 * checkout; the checked-out version itself is left unchanged on disk.
	 */
	@MethodPermissions ( {
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_VIEW,
			target="args[0]"
		),
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_EDIT,
			target="args[0]"
		)
	})
	@Transactional
	public IFileContentVersion checkin(final IFile file, boolean major) throws NotCheckedOutException
			, FileContentStoreException, FileSystemException, VetoException {
		IFileContentVersion	version;
		InputStream			contents;
		IFileContentVersion	retval;
		File				checkedOutNode;
		
		if(logger.isDebugEnabled()) {
			logger.debug("Checkin file " + file.getId()
					+ " as " + (major ? "major" : "minor") + ".");
		}
		version	=	getCheckedOutVersion(file);
		if(version == null) {
			throw new NotCheckedOutException();
		}
		// Calls running in system context skip the write-lock check; all other callers must hold
		// the file's exclusive lock.
		if(!SecurityContext.isSystem()) {
			getFileLocker().checkHoldsLock(file, true);
		}

		// The version is created before contents are read, so a veto from its CREATED listeners
		// stops the checkin before any bytes move.
		retval		=	createVersion(file, major);
		checkedOutNode	=	new File(toFile(file), CHECKED_OUT_IDENTIFIER);
		// The working copy exists only if something was written after checkout; otherwise the
		// checked-out version's own bytes are copied, so the new version then duplicates it.
		contents	=	readContents(checkedOutNode.exists() ? checkedOutNode : toFile(version, false));
		writeContentsInternal(retval, contents, false);
		// Removing the working copy before dao.checkin means later reads of the old version
		// resolve to its own file again.
		deleteStorageFile(checkedOutNode);
		dao.checkin(retval);

		return retval;
	}

	@MethodPermissions ( {
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_VIEW,
			target="args[0]"
		),
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_EDIT,
			target="args[0]"
		)
	})	
	public IFileContentVersion getCheckedOutVersion(final IFile file) {
		IFileContentVersion	retval;

		retval	=	dao.getCheckedOut(file);

		return retval;
	}

	/**
	 * Reports the flag passed as automatic to checkout, as stored by the DAO.
	 */
	@MethodPermissions ( {
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_VIEW,
			target="args[0].getFile()"
		),
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_EDIT,
			target="args[0].getFile()"
		)
	})	
	public boolean isAutoCheckedOut(final IFileContentVersion version) {
		return dao.isAutoCheckedOut(version);
	}

	/**
	 * Checkout copies no bytes: it returns the currently published version and records it as
	 * checked out. Read-only files, an existing checkout and a missing write lock are each
	 * rejected before the DAO changes.
	 */
	@MethodPermissions ( {
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_VIEW,
			target="args[0]"
		),
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_EDIT,
			target="args[0]"
		)
	})	
	public IFileContentVersion checkout(final IFile file, boolean automatic)
			throws AlreadyCheckedOutException, FileSystemException {
		IFileContentVersion	retval;

		if(logger.isDebugEnabled()) {
			logger.debug("Checkout file " + file.getId());
		}
		if(file.isReadOnly()) {
			throw new ReadOnlyException(file);
		}
		if(getCheckedOutVersion(file) != null) {
			throw new AlreadyCheckedOutException();
		}
		getFileLocker().checkHoldsLock(file, true);
		retval	=	getCheckedInVersion(file);
		dao.checkout(retval, automatic);

		return retval;
	}

	/**
	 * Discards pending changes: only the working copy is deleted and the checkout record cleared,
	 * so the published version stays as it was.
	 */
	@MethodPermissions ( {
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_VIEW,
			target="args[0]"
		),
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_EDIT,
			target="args[0]"
		)
	})	
	public void uncheckout(final IFile file) throws NotCheckedOutException
			, FileSystemException {
		IFileContentVersion version;

		if(logger.isDebugEnabled()) {
			logger.debug("Uncheckout file " + file.getId());
		}
		version	=	getCheckedOutVersion(file);
		if(version == null) {
			throw new NotCheckedOutException();
		}
		getFileLocker().checkHoldsLock(file, true);
		// For a non-anonymous caller holding the write lock, toFile with its default flag resolves
		// the checked-out version to the working copy, so the committed version file is not
		// touched here.
		deleteStorageFile(toFile(version));
		dao.uncheckout(file);
	}

	/**
	 * Restoring copies an old version's bytes into a fresh checkout and checks them in as a new
	 * minor version; e.g. restoring 1.1 while 1.3 is published yields a newer number from the DAO
	 * with 1.1's contents, leaving 1.1 and 1.3 in place.
	 */
	@MethodPermissions ( {
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_VIEW,
			target="args[0].getFile()"
		),
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_EDIT,
			target="args[0].getFile()"
		)
	})	
	public IFileContentVersion restore(final IFileContentVersion version)
				throws AlreadyCheckedOutException, FileContentStoreException
				, FileSystemException, VetoException {
		IFileContentVersion	retval;

		checkout(version.getFile(), false);
		writeContentsInternal(getCheckedOutVersion(version.getFile())
				, getContents(version), false);
		retval	=	checkin(version.getFile());

		return retval;
	}

	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public IFileContentVersion getPublishedVersion(IFile file) {
		return getCheckedInVersion(file);
	}

	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public int countVersions(IFile file) {
		int	retval;

		if(file == null) {
			throw new NullPointerException("file");
		}
		retval	=	dao.count(file);

		return retval;
	}

	/**
	 * Counts versions across every file in the store, hence the system-only permission.
	 */
	@SystemPermission
	public int countVersions() {
		int	retval;

		retval	=	dao.count();

		return retval;
	}

	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public IFileContentVersion[] getVersions(IFile file) {
		return getVersions(file, false);
	}

	/**
	 * Deleted versions are only flagged, so callers choose whether such flagged versions are
	 * listed; getVersions(file) leaves them out.
	 */
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public IFileContentVersion[] getVersions(IFile file, boolean includeDeleted) {
		IFileContentVersion[]	retval;

		if(file == null) {
			throw new NullPointerException("file");
		}
		retval	=	dao.get(file, includeDeleted);

		return retval;
	}

	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_EDIT,
		target="args[0]")
	@Transactional
	public IFileContentVersion createVersion(IFile file) throws VetoException {
		IFileContentVersion	retval;

		retval	=	createVersion(file, false);

		return retval;
	}

	/**
	 * Generation and creation share one hold of versionNumberLock so no other thread in this
	 * instance can take the generated number before its record exists.
	 */
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_EDIT,
		target="args[0]")
	@Transactional
	public IFileContentVersion createVersion(final IFile file, boolean major)
			throws ReadOnlyException, VetoException {
		FileVersionNumber	number;
		IFileContentVersion	retval;
		
		if(logger.isDebugEnabled()) {
			logger.debug("Create new " + (major ? "major " : "")
					+ "version for file " + file.getId());
		}
		synchronized(versionNumberLock) {
			number	=	generateNextVersion(file, major);
			if(logger.isDebugEnabled()) {
				logger.debug("Generated version number " + number.toString()
						+ " for file " + file.getId());
			}
			retval	=	createVersion(file, number);
		}

		return retval;
	}

	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public FileVersionNumber generateNextVersion(final IFile file
			, final boolean major) {
		FileVersionNumber	retval;

		synchronized(versionNumberLock) {
			retval	=	dao.generateNextVersionNumber(file, major);
		}

		return retval;
	}

	/**
	 * Creates the record for an explicit number, which lets copyVersion reproduce a source's
	 * numbering. The creator and last modifier are both the current user with one shared
	 * timestamp.
	 */
	@Transactional
	private IFileContentVersion createVersion(IFile file, FileVersionNumber number) throws VetoException {
		FileContentVersion	retval;

		if(logger.isDebugEnabled()) {
			logger.debug("Create version " + number.toString()
					+ " for file " + file.getId());
		}
		if(file.isReadOnly()) {
			throw new ReadOnlyException(file);
		}
		synchronized(versionNumberLock) {
			retval	=	new FileContentVersion(file, number);
			{
				final User	user;
				final Date	creationDate;

				user				=	UserContext.currentUser();
				creationDate		=	new Date();
				retval.creator				=	user;
				retval.creationDate			=	creationDate;
				retval.lastModifier			=	user;
				retval.lastModificationDate	=	creationDate;
			}
			// The record is written before listeners are told, so a VetoException from a veto
			// listener propagates after dao.create and before non-veto listeners or the file's
			// modification time are updated.
			dao.create(retval);
			ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
								new ChangeObject(retval, ObservableType.CREATED));
			ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
								new ChangeObject(retval, ObservableType.CREATED));
			file.updateLastModification();
		}

		return retval;
	}

	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_EDIT,
		target="args[0].getFile()")
	@Transactional
	public void deleteVersion(final IFileContentVersion version)
			throws VetoException {
		deleteVersion(version, true);
	}

	/**
	 * With flagOnly the version file stays on disk and the record is only marked deleted;
	 * otherwise the file and record are both removed. A deleted checked-out version also loses its
	 * checkout and working copy.
	 */
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_EDIT,
		target="args[0].getFile()")
	@Transactional
	public void deleteVersion(final IFileContentVersion version, boolean flagOnly)
			throws VetoException {
		IFile	file;
		boolean	checkedOut;

		file	=	version.getFile();
		if(file.isReadOnly()) {
			throw new ReadOnlyException(file);
		}
		// Equality against the checked-out version decides whether the checkout must be cleared; a
		// null checked-out version simply yields false.
		checkedOut	=	version.equals(getCheckedOutVersion(file));
		if(checkedOut) {
			dao.uncheckout(file);
		}
		ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
							new ChangeObject(version, ObservableType.DELETE));
		file.updateLastModification();
		if(checkedOut) {
			try {
				deleteStorageFile(new File(toFile(file), CHECKED_OUT_IDENTIFIER));
			} catch(FileContentStoreException ex) {
				// Storage failures are rethrown as VetoException so callers see one exception type
				// for a blocked deletion.
				throw new VetoException(
						KeywordConstants.EXCEPTION_FILE_COULD_NOT_REMOVED_FROM_STORE.getLocalized(), ex);
			}
		}
		if(flagOnly) {
			dao.markDeleted(version);
		} else {
			try {
				deleteStorageFile(toFile(version));
			} catch(FileContentStoreException ex) {
				throw new VetoException(
						KeywordConstants.EXCEPTION_FILE_COULD_NOT_REMOVED_FROM_STORE.getLocalized(), ex);
			}
			dao.delete(version);
		}
		ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
							new ChangeObject(version, ObservableType.DELETE));
	}

	/**
	 * Readers of a plain file always get the published version's bytes.
	 */
	@Override
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public InputStream getContents(IFile file) throws FileContentStoreException {
		InputStream	retval;

		retval	=	getContents(getPublishedVersion(file));

		return retval;
	}

	@Override
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0]")
	public long getSize(IFile file) {
		long	retval;

		retval	=	dao.getSize(file);

		return retval;
	}

	@Override
	@MethodPermission(
		type=PermissionConstants.DIRECTORY_CONTENTS_VIEW,
		target="args[0]")
	public long getSize(IDirectory directory, boolean deep) {
		long	retval;

		retval	=	dao.getSize(directory, deep);
		
		return retval;
	}

	/**
	 * Passing false means the working copy is used only if it exists and the caller is its lock
	 * holder; everyone else reads the committed version file.
	 */
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0].getFile()")
	public InputStream getContents(IFileContentVersion version) throws FileContentStoreException {
		return readContents(toFile(version, false));
	}

	/**
	 * Uses the default path rule, so for the lock holder of a checked-out version the size is that
	 * of the working copy path, whether or not it was written.
	 */
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_VIEW,
		target="args[0].getFile()")
	@Privileged
	public long getSize(IFileContentVersion version) {
		return getStorageFileSize(toFile(version));
	}

	@Override
	public long getSize() {
		return dao.getStoreSize();
	}

	/**
	 * Makes the file versionable, creates its directory, stores the first version and publishes it
	 * at once, so a new file never lacks a published version.
	 */
	@Override
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_EDIT,
		target="args[0]")
	@Transactional
	public void createContents(IFile file, InputStream stream) throws FileContentStoreException
			, VetoException {
		IFileContentVersion	version;

		dao.makeVersionable(file);
		createFileLocation(file);
		version	=	createVersion(file);
		writeContentsInternal(version, stream, false);
		dao.checkin(version);
	}

	/**
	 * Copies every version, deleted ones included, and republishes the one whose number matches
	 * the source's published version. A versionable target needs the write lock and is wiped
	 * first; otherwise a read lock, or the null locker's check on the target's parent and name, is
	 * required.
	 */
	@Override
	@MethodPermissions ( {
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_VIEW,
			target="args[0]"),
		@MethodPermission(
			type=PermissionConstants.FILE_CONTENTS_EDIT,
			target="args[1]")
	})
	public void copyContents(IFile source, IFile target) throws FileSystemException
			, VetoException {
		FileFileSystemLocker	fileLocker;
		FileVersionNumber		publishedNumber;

		fileLocker	=	getFileLocker();
		fileLocker.checkHoldsLock(source, false);
		if(dao.isVersionable(target)) {
			fileLocker.checkHoldsLock(target, true);
			// Wiping first frees the contents directory, which createFileLocation must be able to
			// create anew.
			deleteContents(target);
		} else {
			if(!fileLocker.holdsLock(target, false)) {
				ServiceLocator.getService(
						NullFileSystemLocker.class).checkHoldsLock(
								target.getParent(), target.getName(), false);
			}
		}
		dao.makeVersionable(target);
		createFileLocation(target);
		// Only the number is kept, since source and target versions are different objects and are
		// matched by number below.
		publishedNumber	=	dao.getPublished(source).getVersionNumber();
		for(IFileContentVersion version : getVersions(source, true)) {
			IFileContentVersion	targetVersion;

			targetVersion	=	copyVersion(version, target);
			if(version.getVersionNumber().equals(publishedNumber)) {
				dao.checkin(targetVersion);
			}
		}
	}

	/**
	 * Reuses an existing target version with the same number or creates one, writes contents
	 * without events, copies authorship and dates, then fires a single MODIFIED event. A deleted
	 * source version is flagged deleted on the target too.
	 */
	private IFileContentVersion copyVersion(IFileContentVersion version, IFile target)
			throws VetoException, FileContentStoreException {
		IFileContentVersion	retval;

		if(versionExists(target, version.getVersionNumber())) {
			retval	=	getVersion(target
								, version.getVersionNumber());
		} else {
			retval	=	createVersion(target
								, version.getVersionNumber());
		}
		writeContentsInternal(retval
				, getContents(version)
				, true);
		dao.copyCreationAndModificationInfo(version, retval);
		fireModification(retval);
		if(version.isDeleted()) {
			deleteVersion(retval, true);
		}

		return retval;
	}

	/**
	 * Plain-file writes are refused because every write must name the checked-out version.
	 */
	@Override
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_EDIT,
		target="args[0]")
	public void writeContents(IFile file, InputStream stream) {
		throw new UnsupportedOperationException("Use writeContents("
				+ IFileContentVersion.class.getSimpleName()
				+ ", InputStream) instead");
	}

	/**
	 * Only the checked-out version may be written, and only by the write-lock holder. Events are
	 * suppressed here, so no MODIFIED event is fired by this write.
	 */
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_EDIT,
		target="args[0].getFile()")
	@Privileged
	public void writeContents(IFileContentVersion version, InputStream stream)
			throws FileContentStoreException, FileSystemException, VetoException {
		if(!version.equals(getCheckedOutVersion(version.getFile()))) {
			throw new NotCheckedOutException();
		}
		getFileLocker().checkHoldsLock(version.getFile(), true);
		writeContentsInternal(version, stream, true);
	}

	@Privileged
	private void writeContentsInternal(IFileContentVersion version
			, InputStream stream
			, boolean suppressEvents)
			throws FileContentStoreException, VetoException {
		File	storeFile;
		long	size;

		// The default path rule sends the lock holder's writes to the working copy rather than the
		// committed version file.
		storeFile	=	toFile(version);
		writeContents(storeFile, stream);
		// The size is measured from the stored file after writing, not from the stream. A working
		// copy's size is not the checked out version's: checkin measures it for the new version.
		if(!CHECKED_OUT_IDENTIFIER.equals(storeFile.getName())) {
			size		=	getStorageFileSize(storeFile);
			version.setSize(size);
			dao.update(version);
		}
		// Internal callers such as checkin and createContents fire the event here, while copy and
		// direct writes suppress it.
		if(!suppressEvents) {
			fireModification(version);
			version.getFile().updateLastModification();
		}
	}

	/**
	 * Veto listeners run first; if one throws, non-veto listeners are not notified.
	 */
	private void fireModification(IFileContentVersion version) throws VetoException {
		ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
						new ChangeObject(version, ObservableType.MODIFIED));
		ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
						new ChangeObject(version, ObservableType.MODIFIED));
	}

	/**
	 * All veto listeners are asked before any state changes, so one veto leaves every version
	 * intact. Records are then removed and the directory is moved aside; the final delete waits
	 * for the transaction outcome.
	 */
	@Override
	@MethodPermission(
		type=PermissionConstants.FILE_CONTENTS_EDIT,
		target="args[0]")
	@Transactional
	public void deleteContents(IFile file) throws VetoException {
		File	storageDir;

		for(IFileContentVersion version : getVersions(file, true)) {
			ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
								new ChangeObject(version, ObservableType.DELETE));
		}
		for(IFileContentVersion version : getVersions(file, true)) {
			ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
								new ChangeObject(version, ObservableType.DELETE));
		}
		storageDir	=	toFile(file);
		dao.uncheckout(file);
		dao.delete(file);
		dao.deleteVersionable(file);
		// A file whose directory was never created still has its records removed; there is nothing
		// on disk to move.
		if(!storageDir.exists()) {
			return;
		}
		{
			final File	storageDirReference;
			final File	tempDir;

			storageDirReference	=	storageDir;
			// E.g. …/node_5/contents is renamed to …/node_5/contents.deleted, a sibling in the
			// same parent directory.
			tempDir				=	new File(storageDir.getParentFile()
											, storageDir.getName()
												+ ".deleted");
			// move the contents aside; they are removed for good only once the transaction commits
			doLockedForContents(storageDir, true, new Runnable() {
				public void run() {
					boolean	renamed;

					renamed	=	storageDirReference.renameTo(tempDir);
					if(!renamed) {
						throw new RuntimeException(
								KeywordConstants.EXCEPTION_FILE_COULD_NOT_REMOVED_FROM_STORE.getLocalized());
					}
				}
			});
			{
				Synchronization	sync;

				sync	=	new Synchronization() {

							public void beforeCompletion() {
							}

							// On commit the moved directory is deleted for good. On rollback it is
							// renamed back, first deleting anything created at the original path
							// in the meantime.
							public void afterCompletion(boolean committed) {
								if(!committed) {
									rollback();
									return;
								}
								try {
									FileUtils.deleteDirectory(tempDir);
								} catch(IOException ex) {
									throw new RuntimeException(
											KeywordConstants.EXCEPTION_FILE_COULD_NOT_REMOVED_FROM_STORE.getLocalized()
											, ex);
								}
							}

							// restores the moved contents to their original location
							private void rollback() {
								doLockedForContents(storageDirReference, true, new Runnable() {
									public void run() {
										try {
											FileUtils.deleteDirectory(storageDirReference);
											tempDir.renameTo(storageDirReference);
										} catch(IOException ex) {
											throw new RuntimeException(
													KeywordConstants.EXCEPTION_FILE_COULD_NOT_REMOVED_FROM_STORE.getLocalized()
													, ex);
										}
									}
								});
							}
						};
				// Without a running transaction the move is treated as committed at once, so the
				// directory is deleted immediately.
				if(TransactionManager.isRunning()) {
					TransactionManager.registerSynchronization(sync);
				} else {
					sync.beforeCompletion();
					sync.afterCompletion(true);
				}
			}
		}
	}

	/**
	 * Takes the lock of each direct child of the given directory, in read or write mode, runs the
	 * task, then unlocks and asks for each lock to be released. Only children present at the start
	 * are locked; an empty or missing directory locks nothing and still runs the task.
	 */
	protected void doLockedForContents(final File file
			, final boolean exclusive, final Runnable runnable) {
		Map<File, ReadWriteLock>	contentLocks;

		contentLocks	=	getContentLocks(file);
		for(ReadWriteLock lock : contentLocks.values()) {
			if(exclusive) {
				lock.writeLock().lock();
			} else {
				lock.readLock().lock();
			}
		}
		try {
			runnable.run();
		} finally {
			for(ReadWriteLock lock : contentLocks.values()) {
				if(exclusive) {
					lock.writeLock().unlock();
				} else {
					lock.readLock().unlock();
				}
			}
			for(File childFile : contentLocks.keySet()) {
				tryReleaseReadWriteLock(childFile);
			}
		}
	}

	/**
	 * Maps each direct child entry to its lock from getReadWriteLock; a missing directory yields
	 * an empty map.
	 */
	private Map<File, ReadWriteLock> getContentLocks(File parentDir) {
		Map<File, ReadWriteLock>	retval;
		File[]						files;

		if(!parentDir.exists()) {
			return Collections.emptyMap();
		}
		files	=	parentDir.listFiles();
		retval	=	new HashMap<File, ReadWriteLock>(files.length);
		for(File file : files) {
			retval.put(file, getReadWriteLock(file));
		}

		return retval;
	}

	@Privileged
	private File toFile(IFileContentVersion version) {
		return toFile(version, true);
	}

	/**
	 * Resolves a version to its disk file. A non-anonymous caller who holds the write lock on a
	 * checked-out version gets the working copy: always when mustReturnCheckedout is true,
	 * otherwise only if it exists.
	 */
	@Privileged
	private File toFile(IFileContentVersion version
			, boolean mustReturnCheckedout) {
		File				retval;
		FileVersionNumber	number;

		number	=	version.getVersionNumber();
		// the lock holder of a checked out version works on a separate working copy
		if(!UserContext.currentAnonymous()
				&& version.equals(getCheckedOutVersion(version.getFile()))
				&& getFileLocker().holdsLock(version.getFile(), true)) {
			File	checkedOutNode;

			checkedOutNode	=	new File(
										toFile(version.getFile())
											, CHECKED_OUT_IDENTIFIER);
			if(mustReturnCheckedout || checkedOutNode.exists()) {
				return checkedOutNode;
			}
		}
		// E.g. version 2.1 of file 305 maps to …/node_3/node_0/node_5/contents/2_1.
		retval	=	new File(toFile(version.getFile()), number.getMajor()
											+ "_" + number.getMinor());

		return retval;
	}

	/**
	 * Creates the directory two levels up, then the contents directory itself. Because mkdirs
	 * returns false for an existing directory, this throws if the contents directory is already
	 * present.
	 */
	private void createFileLocation(IFile file) throws FileContentStoreException {
		File	location;
		File	sharedLocation;

		location		=	toFile(file);
		// For id 305 this is …/node_3/node_0; for a one-digit id such as 7 it is the storage
		// location itself.
		sharedLocation	=	location.getParentFile().getParentFile();
		sharedLocation.mkdirs();
		if(!sharedLocation.exists() || !location.mkdirs()) {
			throw new FileContentStoreException(
					KeywordConstants.EXCEPTION_FILE_STORE_CREATION_FAILED.getLocalized(file));
		}
	}

	// one directory level per digit of the file id
	private File toFile(IFile file) {
		File	retval;

		// E.g. id 305 gives storage/node_3/node_0/node_5/contents.
		retval	=	getStorageLocation();
		for(char character : Integer.toString(file.getId()).toCharArray()) {
			retval	=	new File(retval, NODE_PREFIX + character);
		}
		retval	=	new File(retval, CONTENTS_IDENTIFIER);
		
		return retval;
	}

	/**
	 * The locker is looked up from the ServiceLocator on each call rather than cached in a field.
	 */
	private FileFileSystemLocker getFileLocker() {
		return ServiceLocator.getService(
				FileFileSystemLocker.class);
	}
}
