/*
 * Holds the creation time, owner, timeout and token list of a WebDAV lock as values given at
 * construction; there are no setters, and the token list is returned as passed in.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.filesystem.afs.api.FileSystemLockInfo;

import java.util.Date;
import java.util.List;

public class WebdavFileSystemLockInfo implements FileSystemLockInfo {

	private Date created;

	private String lockOwner;

	private long timeout;
	
	private List<String> tokens;

	public WebdavFileSystemLockInfo(Date created, String lockOwner, long timeout, List<String> tokens) {
		super();
		this.created = created;
		this.lockOwner = lockOwner;
		this.timeout = timeout;
		this.tokens = tokens;
	}

	public Date getCreated() {
		return created;
	}

	public String getLockOwner() {
		return lockOwner;
	}

	public long getTimeout() {
		return timeout;
	}

	public List<String> getTokens() {
		return tokens;
	}

}
