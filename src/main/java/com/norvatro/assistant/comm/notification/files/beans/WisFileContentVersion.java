package com.norvatro.assistant.comm.notification.files.beans;

/**
 * A version of a server file as a notification names it: its number as text (e.g. "1.2"), the
 * file, and who created it when.
 */
public class WisFileContentVersion {

	private String number;
	private WisFile file;
	private String creatorName;
	private String created;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public WisFile getFile() {
		return file;
	}

	public void setFile(WisFile file) {
		this.file = file;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
