package com.norvatro.ooo.assistant.files.locks;

import com.norvatro.ooo.assistant.files.OOFileSystemException;

/**
 * UNO exception com.norvatro.ooo.assistant.files.locks.OOFileSystemLockException: the lock a
 * writable file needs could not be obtained.
 */
public class OOFileSystemLockException extends OOFileSystemException {

	/**
	 * Used by the UNO runtime when the exception arrives over the bridge.
	 */
	public OOFileSystemLockException() {
		super();
	}

	public OOFileSystemLockException(String Message) {
		super(Message);
	}
}
