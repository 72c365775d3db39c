package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.filesystem.afs.api.FileSystemLockObject;

/**
 * Holds the token and timeout of a lock on a Webdav file
 */
public class WebdavFileSystemLockObject implements FileSystemLockObject {

	private final String token;
	private final int timeout;

	/**
	 * An immutable pair of a lock token and its timeout, both fixed at construction.
	 */
	public WebdavFileSystemLockObject(String token, int timeout) {
		this.token = token;
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getToken() {
		return token;
	}


}
