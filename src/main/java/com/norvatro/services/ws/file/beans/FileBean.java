package com.norvatro.services.ws.file.beans;

/**
 * A version of a file as the file web services send and receive it: the file's id, name and
 * absolute path, the version number and how often that version was downloaded.
 */
public class FileBean {

	private int id;
	private int major;
	private int minor;
	private String name;
	private String absolutePath;
	private long startedDownloadCount;
	private long finishedDownloadCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public long getStartedDownloadCount() {
		return startedDownloadCount;
	}

	public void setStartedDownloadCount(long startedDownloadCount) {
		this.startedDownloadCount = startedDownloadCount;
	}

	public long getFinishedDownloadCount() {
		return finishedDownloadCount;
	}

	public void setFinishedDownloadCount(long finishedDownloadCount) {
		this.finishedDownloadCount = finishedDownloadCount;
	}
}
