/*
 * Carries a publish outcome back to the caller: the enclosing mail folder name, whether an error
 * stopped the upload, and one skipped flag per file.
 */
package com.norvatro.workplace.mail.plugin.assistant.service;

public class PublishResult {

	private String workspaceName;
	private boolean failure;
	private boolean[] skipped;

	public PublishResult() {
		// for serialization
	}

	public PublishResult( String workspaceName, boolean failure, boolean[] skipped ) {
		this.workspaceName = workspaceName;
		this.skipped = skipped;
		this.failure = failure;
	}

	public String getWorkspaceName() {
		return workspaceName;
	}

	public boolean isFailure() {
		return failure;
	}

	public boolean[] getSkipped() {
		return skipped;
	}
}
