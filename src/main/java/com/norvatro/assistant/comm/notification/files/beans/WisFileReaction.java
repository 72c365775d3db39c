package com.norvatro.assistant.comm.notification.files.beans;

/**
 * A reaction (comment) on a file version as a notification names it: its text, the version it
 * is on, and who wrote it when.
 */
public class WisFileReaction {

	private String contents;
	private WisFileContentVersion version;
	private String creatorName;
	private String created;

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public WisFileContentVersion getVersion() {
		return version;
	}

	public void setVersion(WisFileContentVersion version) {
		this.version = version;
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
