package com.norvatro.services.webdav.servlet.lock;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.FileSystemObjectLockImpl;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.webdav.servlet.WebdavFsHelper;

import javax.servlet.http.HttpServletRequest;

/**
 * This utility class has 2 main responsibilities :
 * <ul>
 *     <li>It wraps lock related services</li>
 *     <li>It contains static shared code (used by the lock command and other commands)</li>
 * </ul>
 *
 */
public class WebdavLockUtil {
	/**
	 * One null resource locker is shared by every static method here.
	 */
	private static NullFileSystemLocker nullLocking = NullFileSystemLocker.getInstance();

	private WebdavLockUtil() {
	}

	/**
	 * The raw If and Lock-Token headers are joined without parsing, and callers only search the
	 * result for external ids. Missing headers become "", so the result is never null.
	 */
	public static String extractLockTokens(HttpServletRequest req) {
		String ifHeader = req.getHeader("If");
		if (ifHeader == null) {
			ifHeader = "";
		}
		String lockTokenHeader = req.getHeader("Lock-Token");
		if (lockTokenHeader == null) {
			lockTokenHeader = "";
		}
		return ifHeader + lockTokenHeader;
	}

	/**
	 * This is true only when the current request names the external id of one of the file's locks.
	 * With no tokens at all, the locks are not looked up.
	 */
	public static boolean hasLock(IFile file) {
		String lockTokens = extractLockTokens(RequestContext.getRequest());
		if (lockTokens == null || lockTokens.trim().length()==0) {
			return false;
		}
		return containsLockHeader(getLocks(file), lockTokens);
	}

	public static FileSystemObjectLock<FileSystemObject>[] getLocks(FileSystemObject object) {
		if (object instanceof IFile) {
			return ServiceLocator.getService(FileFileSystemLocker.class).getLocks((IFile) object, true);
		} else {
			// Objects that are not files are resolved to a directory before the lookup.
			return ServiceLocator.getService(DirectoryFileSystemLocker.class).getLocks(WebdavFsHelper.getDirectory(object), true);
		}
	}

	public static NullFileSystemObjectLock[] getNullLocks(FileSystemObject object , String name) {
		return nullLocking.getLocks(WebdavFsHelper.getDirectory(object), name);
	}

	/**
	 * Indicates if the file or directory carries a lock whose token is not given in the request headers.
	 *
	 * @param object            - the file system object (could be file or directory)
	 * @param lockHeaders        - The Lock-Token headers and the If headers
	 * @return true if there are locks and none of their external ids occurs in the headers, false otherwise.
	 */
	public static boolean isLocked(FileSystemObject object, String lockHeaders) {
		return isLocked(getLocks(object), lockHeaders);
	}

	/**
	 * Indicates if the named child of the directory carries a null resource lock whose token is not given in the
	 * request headers.
	 *
	 * @param object            - the file system object (could be file or directory)
	 * @param childPath    - the file name or directory
	 * @param lockHeaders The Lock-Token headers and the If headers
	 * @return true if there are null resource locks and none of their external ids occurs in the headers, false
	 * otherwise.
	 */
	public static boolean isLocked(FileSystemObject object, String childPath, String lockHeaders) {
		// Null resource locks are looked up on the given directory by child name.
		FileSystemObjectLockImpl[] locks =  nullLocking.getLocks(WebdavFsHelper.getDirectory(object), childPath);
		return isLocked(locks, lockHeaders);
	}
	/**
	 * Checks whether the lock headers contain the external id of one of the given locks.
	 *
	 * @param locks
	 *            - the locks in place on the lockEntity
	 * @param lockHeaders
	 *            - The Lock-Token headers and the If headers
	 * @return - true if the lock headers contain the external id of at least one
	 *         lock, otherwise false
	 */
	private static boolean containsLockHeader(FileSystemObjectLock[] locks, String lockHeaders) {
		if (lockHeaders != null) {
			for (FileSystemObjectLock lock : locks) {
				// An id counts when it appears anywhere in the joined headers as a substring, in
				// any syntax. Locks without an external id never match.
				if (lock.getExternalId() != null && lockHeaders.indexOf(lock.getExternalId()) != -1) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * With no locks the result is not locked, whatever the headers say. Otherwise the object is
	 * locked unless the headers name at least one of the locks.
	 */
	public static boolean isLocked(FileSystemObjectLock<?>[] locks, String lockHeaders) {
		if (locks.length > 0) {
			return !containsLockHeader(locks, lockHeaders);
		} else {
			return false;
		}
	}

}
