/*
 * Lets a user upload a zip file and turns it into the holder's source provider. Upload events pass
 * through a TaskQueueUploadListener, bound to a task queue that initComponents creates and dispose
 * removes, and reach ComponentCreatingListener. When an upload starts, the file name is checked
 * and a progress component is added. When it finishes, the upload is copied to a temporary file,
 * wrapped in a ZipFileSourceProvider and set on the holder. The listener and the helper methods
 * share the progressComp and errorMessage fields, and each new upload replaces these children
 * rather than adding more.
 */
package com.norvatro.workplace.bulkimport.zip.gui;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.upload.ProgressComponent;
import com.norvatro.ricli.components.upload.TaskQueueUploadListener;
import com.norvatro.workplace.bulkimport.core.api.SourceProvider;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderHolder;
import com.norvatro.workplace.bulkimport.zip.core.ZipFileSourceProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.TooManyListenersException;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.TaskQueueHandle;
import nextapp.echo.filetransfer.app.UploadSelect;
import nextapp.echo.filetransfer.app.event.UploadCancelEvent;
import nextapp.echo.filetransfer.app.event.UploadFailEvent;
import nextapp.echo.filetransfer.app.event.UploadFinishEvent;
import nextapp.echo.filetransfer.app.event.UploadListener;
import nextapp.echo.filetransfer.app.event.UploadProgressEvent;
import nextapp.echo.filetransfer.app.event.UploadStartEvent;

import org.apache.commons.io.IOUtils;

public class ZipSourceProviderEditorComponent extends Column {

	private static final Logger logger = Logger.getLogger(ZipSourceProviderEditorComponent.class);

	private UploadSelect uploadSelect;
	private InlineMessage errorMessage;
	private ProgressComponent progressComp;
	private TaskQueueHandle listenerTaskQueue;

	private IMessages messages;

	private SourceProviderHolder holder;

	public ZipSourceProviderEditorComponent(SourceProviderHolder holder) {
		super();

		this.holder = holder;
		// Relies on an IMessagesProvider already loaded in OsgiServiceLocator, which the bundle
		// activator does when it starts.
		this.messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();

		initComponents();
	}

	private void initComponents() {
		setInsets(new Insets(8, 4));
		setCellSpacing(new Extent(8));

		DefaultLabel explainLabel = new DefaultLabel(messages.getString("editor.explain", new Object[0]));
		add(explainLabel);

		// Needs an active application instance when the component is built; the queue is passed to
		// the listener wrapper below and removed again in dispose.
		listenerTaskQueue = ApplicationInstance.getActive().createTaskQueue();

		uploadSelect = new UploadSelect();
		uploadSelect.setStyleName("UploadSelect");
		
		uploadSelect.setBrowseButtonText(messages.getString("editor.select.button", new Object[0]));

		ComponentCreatingListener uploadFinishListener = new ComponentCreatingListener();
		try {
			uploadSelect.addUploadListener(new TaskQueueUploadListener(listenerTaskQueue, uploadFinishListener));
		}
		catch (TooManyListenersException ex) {
			// Only one listener is added here, so this exception is rethrown unchecked instead of
			// being declared by the constructor.
			throw new IllegalStateException(ex);
		}

		add(uploadSelect);
	}

	@Override
	public void dispose() {
		super.dispose();
		getApplicationInstance().removeTaskQueue(listenerTaskQueue);
	}

	private class ComponentCreatingListener implements UploadListener {

		/**
		 * Rejects files that are not zip files and shows the upload progress for accepted ones.
		 */
		public void fileUploadStarted(UploadStartEvent e) {

			// Clears the previous upload's progress and any earlier error, so each new upload
			// starts with no stale status shown.
			removeUploadProgress();
			disposeErrorMessage();

			String fileName = e.getFileName();
			// The check is on the name only and is case-sensitive: "data.zip" is accepted, while
			// "DATA.ZIP" or "data.jar" is canceled and reported.
			if (!(fileName.endsWith(".zip"))) {
				uploadSelect.cancelUpload(e.getIndex());
				showInvalidFileTypeMessage(fileName);
				return;
			}

			// Replaces the field, so the later progress, finish and fail events update this
			// upload's component.
			progressComp = new ProgressComponent(e.getIndex(), fileName, uploadSelect);

			add(progressComp.getComponent());
		}

		public void fileUploadProgressed(UploadProgressEvent e) {
			progressComp.updateProgress(e.getProgress());
		}

		public void fileUploadFinished(UploadFinishEvent evt) {
			// A canceled upload leaves the holder's provider unchanged.
			if (uploadSelect.isUploadCanceled(evt.getIndex())) { return; }

			try {
				// Copy or construction failures are logged and shown as a failed upload, and the
				// holder keeps its previous provider.
				holder.setSourceProvider(getSourceProvider(evt));
				progressComp.uploadFinished();
			}
			catch (Exception e) {
				logger.error(e, e);
				progressComp.uploadFailed();
			}

		}

		private SourceProvider getSourceProvider(final UploadFinishEvent evt) throws Exception {
			// The temporary file outlives this method: after a successful copy it belongs to the
			// new ZipFileSourceProvider, whose cleanUp deletes it.
			File importFile = File.createTempFile("import", ".zip");
			
			FileOutputStream out = null;
			InputStream in = null;
			// Only a failed copy deletes the file here; the streams are closed in both cases.
			boolean copied = false;
			try {
				out = new FileOutputStream(importFile);
				in = evt.getInputStream();
				IOUtils.copy(in, out);
				copied = true;
			}
			finally {
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
				if (!copied) {
					importFile.delete();
				}
			}

			// The provider is named after the uploaded file's name, not the generated temporary
			// name.
			return new ZipFileSourceProvider(evt.getFileName(), importFile);

		}

		public void fileUploadCanceled(UploadCancelEvent e) {
			// progressComp is still null if no upload has been accepted yet, for example when the
			// first chosen file is rejected as not a zip.
			if (progressComp != null) {
				progressComp.uploadCanceled();
			}
		}

		public void fileUploadFailed(UploadFailEvent e) {
			progressComp.uploadFailed();
		}
	}
	
	private void showInvalidFileTypeMessage(String fileName) {
		// At most one error message is shown at a time.
		disposeErrorMessage();
		
		errorMessage = InlineMessage.createErrorMessage(messages.getString("editor.error.filetype", new Object[]{fileName}));
		add(errorMessage);
	}

	private void disposeErrorMessage() {
		if (errorMessage != null) {
			remove(errorMessage);
		}
	}

	private void removeUploadProgress() {
		if (progressComp != null) {
			remove(progressComp.getComponent());
		}
	}

	/**
	 * Removes the upload progress when the holder no longer has a source provider.
	 */
	private class UploadResetHandler implements PropertyChangeListener {

		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if (holder.getSourceProvider() == null) {
				removeUploadProgress();
			}
		}
	}

}
