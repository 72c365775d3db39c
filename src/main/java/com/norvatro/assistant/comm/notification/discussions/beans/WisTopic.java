package com.norvatro.assistant.comm.notification.discussions.beans;

/**
 * A discussion topic as a notification names it: its name and where it is.
 */
public class WisTopic {

	private String name;
	private String location;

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
}
