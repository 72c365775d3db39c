/*
 * Checked exception for a failed attempt to send a report to a remote address. It keeps that URL
 * so the handler can name the unreachable target to the user.
 */
package com.norvatro.assistant.error.reporters;

import java.net.URL;

public class RemoteReportingFailed extends Exception {

	private final URL remoteTarget;
	
	public RemoteReportingFailed(URL remoteTarget,String message,Throwable cause) {
		super(message,cause);
		this.remoteTarget = remoteTarget;
	}
	
	public RemoteReportingFailed(URL remoteTarget,String message) {
		super(message);
		this.remoteTarget = remoteTarget;
	}
	
	public RemoteReportingFailed(URL remoteTarget,Throwable cause) {
		super(cause);
		this.remoteTarget = remoteTarget;
	}

	
	
	public URL getRemoteTarget() {
		return remoteTarget;
	}
	
}
