package com.norvatro.services.ws.file.statistics.beans;

import com.norvatro.entity.beans.UserBean;
import com.norvatro.services.ws.file.beans.FileBean;

import java.util.Date;

/**
 * One download of a file version by a user, with the times it started and finished.
 */
public class FileDownloadStatisticBean {

	private UserBean user;
	private FileBean file;
	private Date startTime;
	private Date finishTime;

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public FileBean getFile() {
		return file;
	}

	public void setFile(FileBean file) {
		this.file = file;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}
}
