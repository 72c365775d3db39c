package com.norvatro.assistant.comm.ws;

import java.util.Map;

/**
 * An update command the assistant service hands out on poll: its type picks the action builders,
 * its properties carry their arguments.
 */
public class AssistantUpdate {

	private String type;
	private Map<String, String> properties;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
