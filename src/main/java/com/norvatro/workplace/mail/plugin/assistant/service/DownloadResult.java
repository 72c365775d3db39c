/*
 * Holds parallel arrays from an attach download: at each index, the workplace file name and the
 * local temp file path holding its content.
 */
package com.norvatro.workplace.mail.plugin.assistant.service;

public class DownloadResult {

	private String[] fileNames;
	private String[] filePaths;

	public DownloadResult() {
		// for serialization
	}

	public DownloadResult(String[] fileNames, String[] filePaths) {
		this.fileNames = fileNames;
		this.filePaths = filePaths;
	}

	public String[] getFileNames() {
		return fileNames;
	}

	public String[] getFilePaths() {
		return filePaths;
	}
}
