package com.norvatro.entity.beans;

/**
 * A user, group or unit as the web services and the directory synchronization pass it: the
 * properties all entities share. It is a plain bean (public no-argument constructor, getters and
 * setters) so the SOAP serializer and the LDAP field mappings can read and write it by property
 * name.
 */
public class EntityBean {

	private int id;
	private String name;
	private String displayName;
	private boolean active;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The login name of a user, the name of a group or unit.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + id + ", name=" + name + "]";
	}
}
