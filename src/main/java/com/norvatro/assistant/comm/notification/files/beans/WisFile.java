package com.norvatro.assistant.comm.notification.files.beans;

/**
 * A server file as a notification names it: the file's name, the folder it is in, and who
 * created it when (the date as the server formatted it).
 */
public class WisFile {

	private String name;
	private String location;
	private String creatorName;
	private String created;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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
