/*
 * One download record: the file, the content version if any, the user, and the start and finish
 * times. The package-private constructors stamp the start time when the record is created, and the
 * registrar sets the finish time later. The public no-argument constructor and setId leave the
 * fields to be filled by persistence.
 */
package com.norvatro.plugins.filesystem.files.statistics;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.util.date.DateDiff;

import java.util.Date;

public class FileDownloadStatistic {

	private long id;
	private IFile file;
	private IFileContentVersion version;
	private User user;
	private Date startDate;
	private Date finishDate;

	public FileDownloadStatistic() {
	}

	FileDownloadStatistic(IFile file, User user) {
		this(user);
		this.file = file;
	}

	FileDownloadStatistic(IFileContentVersion version, User user) {
		this(user);
		// The file is taken from the version, so getFile is set for both kinds of record, while
		// only version records have a version.
		this.file = version.getFile();
		this.version = version;
	}

	/**
	 * Sets the user and stamps the start date.
	 */
	private FileDownloadStatistic(User user) {
		this.user = user;
		startDate = new Date();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public IFile getFile() {
		return file;
	}

	public IFileContentVersion getVersion() {
		return version;
	}

	public User getUser() {
		return user;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public DateDiff getDownloadTime() {
		// An unfinished download has no duration yet, so callers get null.
		if (finishDate == null) {
			return null;
		}
		return new DateDiff(startDate, finishDate);
	}

	void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

}
