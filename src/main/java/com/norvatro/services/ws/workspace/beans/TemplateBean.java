package com.norvatro.services.ws.workspace.beans;

/**
 * A workspace template as the workspace web service sends it: its id and display name.
 */
public class TemplateBean {

	private int id;
	private String name;

	public TemplateBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
