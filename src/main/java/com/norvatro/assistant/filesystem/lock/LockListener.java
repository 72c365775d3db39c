package com.norvatro.assistant.filesystem.lock;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;

/**
 * Observer of locking activity.
 */
public interface LockListener {
	
	/**
	 * A lock has been created. 
	 * @param fileObject
	 */
	public void lockCreated(FileSystemFileObject fileObject);
	
	/**
	 * A lock has been released.
	 * @param fileObject
	 */
	public void lockReleased(FileSystemFileObject fileObject);

}
