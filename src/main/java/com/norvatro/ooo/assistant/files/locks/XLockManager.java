package com.norvatro.ooo.assistant.files.locks;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.locks.XLockManager: the Workplace locks of files.
 */
public interface XLockManager extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("isLocalLocked", 0, 0),
		new MethodTypeInfo("lockFile", 1, 0),
		new MethodTypeInfo("unlockFile", 2, 0),
		new MethodTypeInfo("synchronizeLock", 3, 0)
	};

	/**
	 * @return true if the current user holds the file's lock.
	 */
	boolean isLocalLocked(XFile file) throws OOFileSystemException;

	void lockFile(XFile file) throws OOFileSystemException;

	void unlockFile(XFile file) throws OOFileSystemException;

	/**
	 * Brings the local lock state in line with the server's.
	 *
	 * @return true if the current user holds the lock afterwards
	 */
	boolean synchronizeLock(XFile file);
}
