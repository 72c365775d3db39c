/*
 * Opens an error-report dialog for a throwable, under either a frame or a dialog owner. Each
 * shorter overload fills in defaults, no bundle or the assistant base directory as the only file,
 * and ends in one of the two four-argument methods. These gather version and server data from the
 * ServiceLocator, wrap them with the files and an AssistantFileFilter in a ReportDescriptor, and
 * hand that to an ErrorReportDialog on the Swing event thread.
 */
package com.norvatro.assistant.error;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.error.ui.ErrorReportDialog;
import com.norvatro.services.ServiceLocator;
import com.norvatro.version.VersionInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.osgi.framework.Bundle;

public class ErrorReportingServiceImpl implements ErrorReportingService {
	
	public void reportError(final JFrame owner, final Throwable t ){
		reportError( owner, t, getAssistantFiles() );
	}

	public void reportError(final JFrame owner, final Throwable t, final List<File> files) {
		reportError(owner, t, null, files);
	}

	/**
	 * Services are looked up on the caller's thread before the dialog is queued, so VersionInfo,
	 * WorkplaceServer and SupportDetails must be registered, and the server URL non-null, at call
	 * time.
	 */
	public void reportError(final JFrame owner, final Throwable t, final Bundle fromBundle, final List<File> files ) {
		final SupportDetails supportDetails = ServiceLocator.getService(SupportDetails.class);		
		final VersionInfo version = ServiceLocator.getService(VersionInfo.class);
		final WorkplaceServer server = ServiceLocator.getService(WorkplaceServer.class);
		final AssistantDescriptor assistantDescriptor = new AssistantDescriptor(
				version.getMajor(), version.getMinor(), version.getBuild(), server.getServerUrl().toString(), fromBundle );
		final ReportDescriptor reportDescriptor = new ReportDescriptor( t, assistantDescriptor, files, new AssistantFileFilter() );
		// invokeLater lets this be called from any thread, including a background one that caught
		// the error; the method returns before the dialog is shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final ErrorReportDialog dialog = new ErrorReportDialog( owner, supportDetails, reportDescriptor );
				dialog.setVisible(true);
			}
		} );
	}
	
	public void reportError(final JDialog owner, final Throwable t, final Bundle fromBundle) {
		reportError( owner, t, fromBundle, getAssistantFiles() );
	}
	
	public void reportError(final JDialog owner, final Throwable t) {
		reportError( owner, t, getAssistantFiles() );
	}

	public void reportError(final JDialog owner, final Throwable t,  final List<File> files) {
		reportError(owner,t, null, files);
	}
	
	/**
	 * Mirrors the JFrame variant; only the owner type passed to ErrorReportDialog differs.
	 */
	public void reportError(final JDialog owner, final Throwable t, final Bundle fromBundle, final List<File> files) {
		final SupportDetails supportDetails = ServiceLocator.getService(SupportDetails.class);		
		final VersionInfo version = ServiceLocator.getService(VersionInfo.class);
		final WorkplaceServer server = ServiceLocator.getService(WorkplaceServer.class);
		final AssistantDescriptor assistantDescriptor = new AssistantDescriptor(
				version.getMajor(), version.getMinor(), version.getBuild(), server.getServerUrl().toString(), fromBundle );
		final ReportDescriptor reportDescriptor = new ReportDescriptor( t, assistantDescriptor, files, new AssistantFileFilter() );
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				final ErrorReportDialog dialog = new ErrorReportDialog( owner, supportDetails, reportDescriptor );
				dialog.setVisible(true);
			}}
		);
	}

	public void reportError(JFrame owner, Throwable t, Bundle fromBundle) {
		reportError( owner, t, fromBundle, getAssistantFiles() );
	}
	
	/**
	 * Returns a one-element immutable list, so the whole base directory is reported and later
	 * pruned by the filter.
	 */
	private List<File> getAssistantFiles(){
		return Collections.singletonList( AssistantDirectoryHelper.getAssistantBaseDir() );
	}

}
