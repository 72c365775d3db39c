package com.norvatro.filesystem.beans;

/**
 * A file as the template management passes it over the web services: its name, its id and its
 * WebDAV path, the absolute path in the file system ("/space/folder/file.odt").
 * <p>
 * It is a plain bean (no-argument constructor, getters and setters) so the SOAP bean serializer
 * can write and read it.
 */
public class FileBean {

	private String name;
	private int id;
	private String webdavPath;

	public FileBean() {
	}

	public FileBean(String name, int id, String webdavPath) {
		this.name = name;
		this.id = id;
		this.webdavPath = webdavPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWebdavPath() {
		return webdavPath;
	}

	public void setWebdavPath(String webdavPath) {
		this.webdavPath = webdavPath;
	}
}
