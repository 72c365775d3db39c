/*
 * Shows an UploadSelect with queueing turned on and lists one progress component per upload below
 * it. Upload events go from the select to a TaskQueueUploadListener bound to the application's
 * task queue. That listener passes them to a DelegatingUploadListener, which forwards them to
 * every listener added through addUploadListener. The constructor registers the progress-building
 * listener first. That listener keys each ProgressComponent by upload index, so later progress,
 * finish, cancel and fail events update the same component. dispose detaches the task-queue
 * listener before the superclass disposes.
 */
package com.norvatro.ricli.program.studio.filemanagement.view.sidebar;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.upload.DelegatingUploadListener;
import com.norvatro.ricli.components.upload.ProgressComponent;
import com.norvatro.ricli.components.upload.TaskQueueUploadListener;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.TooManyListenersException;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.filetransfer.app.UploadSelect;
import nextapp.echo.filetransfer.app.event.UploadCancelEvent;
import nextapp.echo.filetransfer.app.event.UploadFailEvent;
import nextapp.echo.filetransfer.app.event.UploadFinishEvent;
import nextapp.echo.filetransfer.app.event.UploadListener;
import nextapp.echo.filetransfer.app.event.UploadProgressEvent;
import nextapp.echo.filetransfer.app.event.UploadStartEvent;

/**
 * Section that contains the upload file functionality.
 * This section will create a progress bar for each upload that gets queued up.
 */
public class UploadFileSection extends FlipSection {

	private UploadSelect uploadSelect;
	private DelegatingUploadListener delegate;
	private TaskQueueUploadListener uploadListener;
	private Column contents;
	
	public UploadFileSection() {
		setTitle(KeywordConstants.UPLOAD_FILE_UCASE.getLocalized());
		setApplicationIcon(RicliImages.ICON_UPLOADFILE_HEADER.getImage(false));
		
		contents = new Column();
		// Leaves 10 pixels between the upload control and each progress component in the column.
		contents.setCellSpacing(new Extent(10));
		// The delegate must exist before addUploadListener is called on the next line, because
		// that method writes straight into it.
		delegate = new DelegatingUploadListener();
		addUploadListener(new ComponentCreatingListener());
		uploadSelect = new UploadSelect();
		uploadSelect.setStyleName("UploadSelect");
		uploadSelect.setBrowseButtonText(KeywordConstants.UPLOAD_SELECT_BUTTON.getLocalized());
		uploadSelect.setQueueEnabled(true);
		// The select reports only to this wrapper, which hands its events to the delegate through
		// the application's task queue.
		uploadListener = new TaskQueueUploadListener(RicliApp.getInstance().getTaskQueue(), delegate);
		// addUploadListener declares the checked TooManyListenersException; it is rethrown
		// unchecked, so a failure here aborts construction of the section.
		try {
			uploadSelect.addUploadListener(uploadListener);
		} catch (TooManyListenersException e) {
			throw new IllegalStateException(e);
		}
		ColumnLayoutData uploadSelectLayout = new ColumnLayoutData();
		uploadSelectLayout.setAlignment(Alignment.ALIGN_CENTER);
		uploadSelect.setLayoutData(uploadSelectLayout);
		contents.add(uploadSelect);
		addContent(contents);
	}

	public void addUploadListener(UploadListener listener) {
		// Listeners added here receive the same event stream as the progress-building listener,
		// since all of them share the one delegate.
		delegate.addListener(listener);
	}

	public void cancelUpload(int index) {
		// The index is the same upload index carried by the events, which also keys the progress
		// components.
		uploadSelect.cancelUpload(index);
	}
	
	@Override
	public void dispose() {
		// Detaches the listener from the select before the superclass tears down the section.
		uploadSelect.removeUploadListener(uploadListener);
		super.dispose();
	}
	
	/**
	 * Listener that creates and updates a progress component for each upload.
	 */
	private class ComponentCreatingListener implements UploadListener {

		/**
		 * Keyed by upload index; entries are never removed, so every component stays reachable for
		 * later events on its index.
		 */
		private final Map<Integer, ProgressComponent> components = new HashMap<Integer, ProgressComponent>();
		
		@Override
		public void fileUploadStarted(UploadStartEvent e) {
			ProgressComponent progressComp = new ProgressComponent(e.getIndex(), e.getFileName(), uploadSelect);
			components.put(e.getIndex(), progressComp);
			// Inserting at position 1 places the bar directly below the UploadSelect at position
			// 0, so the newest upload is listed first.
			contents.add(progressComp.getComponent(), 1);
		}

		@Override
		public void fileUploadProgressed(UploadProgressEvent e) {
			// Relies on a start event for this index having arrived earlier, since the map entry
			// is created only in fileUploadStarted.
			components.get(e.getIndex()).updateProgress(e.getProgress());
		}

		@Override
		public void fileUploadFinished(UploadFinishEvent e) {
			// A canceled upload can still report a finish; returning early keeps its component in
			// the canceled state instead of marking it finished.
			if (uploadSelect.isUploadCanceled(e.getIndex())) {
				return;
			}
			components.get(e.getIndex()).uploadFinished();
		}

		@Override
		public void fileUploadCanceled(UploadCancelEvent e) {
			components.get(e.getIndex()).uploadCanceled();
		}

		@Override
		public void fileUploadFailed(UploadFailEvent e) {
			components.get(e.getIndex()).uploadFailed();
		}
	}
	

	@Override
	public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
	    super.setTestIdGenerator(testIdGenerator);
	    testIdGenerator.assignTestId(uploadSelect, "Select");
	}
}
