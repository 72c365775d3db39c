/*
 * Wizard page that replaces a file's content with an uploaded one, removes the file's locks and
 * can record a reaction text. The constructor lays out a message naming the file, an upload
 * selector and a reaction text area. InnerListener receives the upload events: it shows a progress
 * bar, asks for confirmation when the uploaded name differs from the file's name, and when the
 * upload completes calls updateAndUnlock to check out, write, check in and unlock. finish then
 * stores the reaction text against the checked-in version and returns the same file.
 */
package com.norvatro.ricli.program.studio.filemanagement.wizard.file;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.upload.ProgressComponent;
import com.norvatro.ricli.components.upload.TaskQueueUploadListener;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import java.util.TooManyListenersException;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.WindowPane;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.filetransfer.app.UploadSelect;
import nextapp.echo.filetransfer.app.event.UploadCancelEvent;
import nextapp.echo.filetransfer.app.event.UploadFailEvent;
import nextapp.echo.filetransfer.app.event.UploadFinishEvent;
import nextapp.echo.filetransfer.app.event.UploadListener;
import nextapp.echo.filetransfer.app.event.UploadProgressEvent;
import nextapp.echo.filetransfer.app.event.UploadStartEvent;

import org.apache.commons.io.IOUtils;

public class UnlockUploadFilePanel extends WizardPanelDescriptor implements WizardCancelAble, WizardFinishAble<IFile> {

	private IFile file;

	private Column contents;
	private UploadSelect uploadSelect;
	private ProgressComponent progressComponent;
	private Label updateWithLabel;
	private TextArea reactionArea;

	public UnlockUploadFilePanel(IFile file) {
		this.file = file;
		contents = new Column();

		String unlockText = KeywordConstants.MESSAGE_FILE_UNLOCK.getLocalized();
		// The localized message must contain the {0} placeholder. The text before and after it
		// becomes two separate labels, so the file name can sit between them in bold with its
		// icon. For example, "Unlock {0} now" gives "Unlock ", then the file, then " now", because
		// argIndex + 3 skips the three characters of {0}.
		int argIndex = unlockText.indexOf("{0}");

		Row infoTextRow = new Row();
		ColumnLayoutData placeToTop = new ColumnLayoutData();
		placeToTop.setInsets(new Insets(5));
		{
			infoTextRow.setLayoutData(placeToTop);

			RowLayoutData infoTextLayout = new RowLayoutData();
			infoTextLayout.setAlignment(new Alignment(Alignment.DEFAULT, Alignment.BOTTOM));

			Label leftText = new Label(unlockText.substring(0, argIndex));
			leftText.setFont(FontHelper.DEFAULT_FONT);
			leftText.setLayoutData(infoTextLayout);
			infoTextRow.add(leftText);

			Label fileText = new Label(file.getName(), FileManagementIcons.getSmallIcon(file));
			fileText.setFont(FontHelper.DEFAULT_BOLD_FONT);
			fileText.setLayoutData(infoTextLayout);
			fileText.setTextAlignment(new Alignment(Alignment.DEFAULT, Alignment.BOTTOM));
			infoTextRow.add(fileText);

			Label rightText = new Label(unlockText.substring(argIndex + 3));
			rightText.setFont(FontHelper.DEFAULT_FONT);
			rightText.setLayoutData(infoTextLayout);
			infoTextRow.add(rightText);
			contents.add(infoTextRow);
		}
		{
			updateWithLabel = new Label(KeywordConstants.UPDATE_FILE_WITH.getLocalized());
			updateWithLabel.setFont(FontHelper.DEFAULT_FONT);
			updateWithLabel.setLayoutData(placeToTop);
			contents.add(updateWithLabel);
		}
		{
			uploadSelect = new UploadSelect();
			uploadSelect.setStyleName("UploadSelect");
			uploadSelect.setBrowseButtonText(KeywordConstants.UPLOAD_SELECT_BUTTON.getLocalized());
			try {
				// Events pass through a TaskQueueUploadListener built on the application's task
				// queue before they reach InnerListener; a TooManyListenersException here becomes
				// an unchecked IllegalStateException.
				uploadSelect.addUploadListener(new TaskQueueUploadListener(RicliApp.getInstance().getTaskQueue(), new InnerListener()));
			} catch (TooManyListenersException e) {
				throw new IllegalStateException(e);
			}
			uploadSelect.setLayoutData(placeToTop);
			contents.add(uploadSelect);
		}
		Column grid = new Column();
		contents.add(grid);
		{
			Label reactionAddInfo = new Label(KeywordConstants.ADD_REACTION_UCASE.getLocalized());
			reactionAddInfo.setLayoutData(placeToTop);
			reactionAddInfo.setFont(FontHelper.DEFAULT_FONT);
			grid.add(reactionAddInfo);

			reactionArea = new TextArea();
			reactionArea.setWidth(new Extent(375));
			reactionArea.setHeight(ExtentHelper.PERCENT_HECTO);
			reactionArea.setFont(FontHelper.DEFAULT_FONT);
			reactionArea.setEnabled(true);
			reactionArea.setLayoutData(placeToTop);
			grid.add(reactionArea);
		}
		setPanelComponent(contents);
	}

	/**
	 * Handles the upload lifecycle for this panel and holds the overwrite dialog and its window
	 * while a confirmation is pending; fileUploadEnded clears both.
	 */
	private class InnerListener implements UploadListener {

		private OverwriteDialog dialog;
		private WindowPane window;

		@Override
		public void fileUploadCanceled(UploadCancelEvent event) {
			if (progressComponent != null) {
				contents.remove(progressComponent.getComponent());
				progressComponent = null;
			}
			fileUploadEnded();
			// Cancel is turned back on here because fileUploadStarted disabled it for the length
			// of the upload.
			getWizard().setCancelButtonEnabled(true);
		}

		@Override
		public void fileUploadFailed(UploadFailEvent event) {
			Exception e = event.getException();
			if (e == null) {
				String title = KeywordConstants.ERROR_UCASE.getLocalized();
				String text = KeywordConstants.UPLOAD_FAILED_MSG.getLocalized();
				new NotificationMessage(title, text).invoke();
			} else {
				RicliApp.throwable(KeywordConstants.UPLOAD_FAILED_MSG.getLocalized(), e);
			}
			contents.remove(progressComponent.getComponent());
			progressComponent = null;
			fileUploadEnded();
			getWizard().setCancelButtonEnabled(true);
		}

		@Override
		public void fileUploadFinished(final UploadFinishEvent event) {
			// For an upload the selector marks as canceled, only the input stream is closed and
			// nothing is written.
			if (uploadSelect.isUploadCanceled(event.getIndex())) {
				cleanResources(event);
				return;
			}
			progressComponent.uploadFinished();

			// With no pending dialog no confirmation was needed, so the content is written at
			// once. Otherwise the dialog decides, and whichever arrives second, the finish event
			// or the user's answer, triggers the write or the discard.
			if (dialog == null) {
				updateAndUnlock(event);
				fileUploadEnded();
			} else {
				dialog.handleEvent(event);
			}
		}

		@Override
		public void fileUploadProgressed(UploadProgressEvent event) {
			progressComponent.updateProgress(event.getProgress());
		}

		@Override
		public void fileUploadStarted(UploadStartEvent event) {
			progressComponent = new ProgressComponent(event.getIndex(), event.getFileName(), uploadSelect);
			// Index 2 puts the progress bar between the update-with label and the upload selector,
			// after the message row at index 0 and the label at index 1.
			contents.add(progressComponent.getComponent(), 2);
			getWizard().setCancelButtonEnabled(false);

			// A different file name means the file will be renamed when the content is written. If
			// a sibling already has that name, the upload is canceled and a warning is shown.
			// Otherwise the user must confirm the overwrite in a dialog while the upload keeps
			// running.
			if (!event.getFileName().equals(file.getName())) {
				if (file.getParent().containsFile(event.getFileName())) {
					cancelUpload();
					getWizard().setCancelButtonEnabled(true);
					displayExistsWarning(event);
				} else {
					dialog = new OverwriteDialog(event.getFileName());
					window = dialog.getWindow();
					RicliApp.showWindow(window);
				}
			}
		}

		private void fileUploadEnded() {
			dialog = null;
			// The window field is nulled once the user answers, so the window is closed here only
			// if the upload ended while the question was still open.
			if (window != null && RicliApp.isWindowShown(window)) {
				window.userClose();
			}
		}

		private void displayExistsWarning(UploadStartEvent event) {
			String title = KeywordConstants.ATTENTION.getLocalized();
			String message = KeywordConstants.OVERWRITE_ALREADY_EXISTS.getLocalized(event.getFileName(), file.getName());
			new NotificationMessage(title, message).invoke();
		}

		private class OverwriteDialog extends ConfirmationMessage {

			private UploadFinishEvent event;
			/**
			 * Stays null until the user answers. Together with event, it lets perform run exactly
			 * once both the answer and the finish event are known, in either order; the
			 * synchronized methods keep the two sides from missing each other.
			 */
			private Boolean answer;

			private OverwriteDialog(String fileName) {
				setTitle(KeywordConstants.OVERWRITE_FILE.getLocalized());
				setText(KeywordConstants.OVERWRITE_FILE_SIMPLE_QUESTION.getLocalized(file.getDisplayName(), fileName));
			}

			public synchronized boolean yes() {
				InnerListener.this.window = null;
				answer = true;
				if (event != null) {
					perform();
				}
				return true;
			}

			public synchronized boolean no() {
				InnerListener.this.window = null;
				answer = false;
				// Declining cancels the transfer; if the transfer had already finished, perform
				// only closes the stream.
				cancelUpload();
				if (event != null) {
					perform();
				}
				return true;
			}

			private synchronized void handleEvent(UploadFinishEvent e) {
				this.event = e;
				if (answer != null) {
					perform();
				}
			}

			private void perform() {
				if (answer) {
					updateAndUnlock(event);
				} else {
					cleanResources(event);
				}
				fileUploadEnded();
			}

		}

	}

	@Override
	public String getTitle() {
		return KeywordConstants.SELECT_A_FILE.getLocalized();
	}

	@Override
	public void aboutToDisplayPanel() {
		getWizard().setButtonsEnabled(68);
		getWizard().getModel().setSteps(1);
		getWizard().getModel().setCurrentStep(1);
		getWizard().setNextButtonEnabled(false);
	}

	@Override
	public boolean cancel() {
		// Stops an upload that is still running before the wizard closes; with no upload in
		// progress nothing happens.
		cancelUpload();
		return true;
	}

	private void cancelUpload() {
		if (progressComponent != null) {
			uploadSelect.cancelUpload(progressComponent.getIndex());
		}
	}

	public IFile finish(WizardController.FinishOperation operation) {
		// The text is trimmed, so blank or whitespace-only input adds no reaction. A failure to
		// create the reaction is reported, but the file is still returned.
		String text = reactionArea.getText().trim();
		if (text.length() > 0) {
			try {
				IFileContentVersion version = getStorage().getCheckedInVersion(file);
				ServiceLocator.getService(FileReactionFactory.class).createReaction(version, text);
			} catch (Exception e) {
				RicliApp.throwable(e);
			}
		}
		return file;
	}

	private IFileVersionedContentStorage getStorage() {
		return ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();
	}

	/**
	 * Hides the upload controls, then writes the uploaded stream as a new checked-out version. The
	 * nested finally blocks keep the order checkout, write, checkin, lock removal, so a failed
	 * write still checks the file in and a failed checkin still removes the locks.
	 */
	private void updateAndUnlock(UploadFinishEvent event) {
		uploadSelect.setVisible(false);
		updateWithLabel.setVisible(false);
		IFileVersionedContentStorage storage = getStorage();
		try {
			try {
				storage.checkout(file, false);
				try {
					IFileContentVersion newContentVersion = storage.getCheckedOutVersion(file);
					storage.writeContents(newContentVersion, event.getInputStream());
					// The file takes the uploaded name only when it differs from the current one,
					// and update persists the change.
					if (!event.getFileName().equals(file.getName())) {
						file.setName(event.getFileName());
						file.update();
					}
				} finally {
					storage.checkin(file);
				}
			} finally {
				ServiceLocator.getService(FileFileSystemLocker.class).removeLocks(file);
			}

			getWizard().setButtonsEnabled(4);
		} catch (Exception e) {
			RicliApp.throwable(new FileSystemException(KeywordConstants.EXCEPTION_FILE_CREATION_FAILED.getLocalized(), e));
			if (progressComponent != null) {
				contents.remove(progressComponent.getComponent());
				progressComponent = null;
			}
			uploadSelect.setVisible(true);
			updateWithLabel.setVisible(true);
			getWizard().setCancelButtonEnabled(true);
			return;
		} finally {
			cleanResources(event);
		}
	}

	private void cleanResources(UploadFinishEvent event) {
		IOUtils.closeQuietly(event.getInputStream());
	}

}
