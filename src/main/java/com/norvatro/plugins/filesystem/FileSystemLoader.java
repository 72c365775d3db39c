package com.norvatro.plugins.filesystem;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.plugins.filesystem.locking.api.LockConflictException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.vetoable.VetoException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This loader retrives a java.io.File directory structure and creates
 * a com.norvatro.plugins.filesystem directory structure underneath an
 * existing directory.
 */
public class FileSystemLoader
{
	
	private static final Logger logger =
		Logger.getLogger(FileSystemLoader.class);
	
	// ------------------------------------------------------------------------
	// Instance Members
	// ------------------------------------------------------------------------
	private File srcDir;
	private IDirectory destDir;
	/**
	 * Recursion is on by default; when it is off, subdirectories are still created but left empty.
	 */
	private boolean recursive = true;
	
	
	// ------------------------------------------------------------------------
	// Contructors
	// ------------------------------------------------------------------------
	
	public FileSystemLoader() {
		// Both directories start unset, so load throws until both setters have been called.
		this(null, null);
	}
	
	
	public FileSystemLoader(File srcDir, IDirectory destDir) {
		this.srcDir = srcDir;
		this.destDir = destDir;
	}
	
	
	public void setSourceDirectory(File rootDir) {
		this.srcDir = rootDir;
	}
	
	
	public void setDestDirectory(IDirectory directory) {
		this.destDir = directory;
	}
	
	
	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}
	
	
	public boolean isRecursive() {
		return this.recursive;
	}
	
	
	// ------------------------------------------------------------------------
	// API
	// ------------------------------------------------------------------------
	
	/**
	 * Calls {@link #fillDirectory(IDirectory, File)} within a lock set
	 * to the destinatoin directory for one hour using the current user.
	 * @throws IllegalStateException if source directory and/or destination
	 * directory are not set
	 */
	public void load() {
		
		//	check parameters
		if (this.srcDir == null || this.destDir == null) {
			throw new IllegalStateException("sourceDirectory and/or destDirectory not correctly set");
		}
		
		// set up locking
		Calendar cal = Calendar.getInstance();
		// The lock expires one hour from now. For example, a call at 10:15 expires at 11:15, and
		// one at 23:30 rolls over to 00:30 the next day.
		cal.setTime(new Date());
		cal.add(Calendar.HOUR_OF_DAY, 1);
		DirectoryLockImpl lock = new DirectoryLockImpl(
				this.destDir, cal.getTime(), false, true, UserContext.currentUser());
		DirectoryFileSystemLocker directoryLocker =
			ServiceLocator.getService(DirectoryFileSystemLocker.class);
		
		// fill directory
		try {
			// Every listed failure is only logged, so load returns normally even when nothing was
			// copied. The finally block runs removeLock in every case, including when createLock
			// itself threw.
			directoryLocker.createLock(lock, false);
			fillDirectory(this.destDir, this.srcDir);
		} catch (VetoException e) {
			logger.error("Failed to fill file system, a veto was cast", e);
		} catch (AlreadyLockedException e) {
			logger.error("Failed to fill file system, already locked by another user", e);
		} catch (LockConflictException e) {
			logger.error("Failed to fill file system, failed to create lock", e);
		} catch (FileSystemException e) {
			logger.error("Failed to fill file system", e);
		} finally {
			try {
				directoryLocker.removeLock(lock);
			} catch (VetoException e) {
				logger.error("Failed to fill file system, failed to release lock", e);
			}
		}
		
	}
	
	
	// ------------------------------------------------------------------------
	// Utility Methods
	// ------------------------------------------------------------------------
	
	/**
	 * Recursively fill the specified directory structure, and all subdirectories,
	 * with files and subdirectories from the corresponding driectory structure
	 * in the file system.
	 * @param dir The destination directory in the domain file system
	 * @param fsDir The source directory in the file system
	 */
	private void fillDirectory(IDirectory dir, File fsDir)
	{
		for (File file : fsDir.listFiles()) {
			// Each entry has its own try, so one failing file or subdirectory is logged and the
			// remaining entries are still processed.
			try {
				
				// create a subdirectory
				if (file.isDirectory()) {
					logger.debug("Creating subdirectory " + file);
					IDirectory subDir = dir.createSubDirectory(file.getName());
					// A subdirectory that could not be created throws before this point, so its
					// contents are skipped as a whole.
					if (isRecursive()) {
						fillDirectory(subDir, file);
					}
				}
				// create a file
				else {
					logger.debug("Creating file " + file);
					FileInputStream in = new FileInputStream(file);
					try {
						dir.createFile(file.getName(), in);
					} finally {
						in.close();
					}
				}
				
			} catch (Exception e) {
				logger.error("Error handling " + file.getAbsolutePath(), e);
			}
		}
	}
	
	
}
