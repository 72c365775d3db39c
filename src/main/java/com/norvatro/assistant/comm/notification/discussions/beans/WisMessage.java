package com.norvatro.assistant.comm.notification.discussions.beans;

/**
 * A discussion message as a notification names it: its text, its topic, and who wrote it when.
 */
public class WisMessage {

	private String contents;
	private WisTopic topic;
	private String creatorName;
	private String created;

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public WisTopic getTopic() {
		return topic;
	}

	public void setTopic(WisTopic topic) {
		this.topic = topic;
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
