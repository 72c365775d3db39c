package com.norvatro.assistant.search.core;

import java.util.Date;
import java.util.Set;

/**
 * One hit of a search: what kind of object matched, its server id, its summary, when it was last
 * modified and which of its fields matched.
 */
public class SearchResultItem {

	public enum Type {
		DIRECTORY, FILE, FILE_REACTION
	}

	private Type type;
	private int wisId;
	private String summary;
	private Date modificationDate;
	private Set<String> matchedFields;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * @return the object's id on the server, 0 when the server sent none.
	 */
	public int getWisId() {
		return wisId;
	}

	public void setWisId(int wisId) {
		this.wisId = wisId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	public void setMatchedFields(Set<String> matchedFields) {
		this.matchedFields = matchedFields;
	}
}
