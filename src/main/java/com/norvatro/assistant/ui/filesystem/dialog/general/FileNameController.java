/*
 * Owns the file-name panel of the file dialog and labels it from the application resource bundle.
 * It fills the panel's text field with the name of each file chosen through the
 * FileSelectionController. Selection events reach a listener wrapped by
 * EDTHelper.createEDTSafeProxy. Events whose object is null or not a FileSystemFileObject leave
 * the field unchanged, so picking a folder keeps the name already typed. Text read back is
 * trimmed.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.swing.EDTHelper;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class FileNameController {

	private FileNamePanel panel;

	private final FileSelectionController selectionController;

	public FileNameController(FileSelectionController selectionController) {
		this.selectionController = selectionController;
		panel = new FileNamePanel();
		panel.setLabelText(ApplicationContext.getResourceBundle().getString("filedialog.filename"));
		// selectionListener is a field initializer, so it is already built when the constructor
		// body registers it here.
		selectionController.addFileSystemObjectSelectionListener(selectionListener);
	}

	public FileNamePanel getPanel() {
		return panel;
	}

	/**
	 * Surrounding whitespace is dropped, so "  report.txt " comes back as "report.txt".
	 */
	public String getNameText() {
		return panel.getNameFieldText().trim();
	}

	public void setNameText(String text) {
		panel.setNameFieldText(text);
	}

	public void addNameFieldKeyListener(KeyListener nameFieldKeyListener) {
		panel.addNameFieldKeyListener(nameFieldKeyListener);
	}

	public void addNameFieldActionListener(ActionListener listener) {
		panel.addNameFieldActionListener(listener);
	}

	private FileSystemObjectSelectionListener selectionListener = EDTHelper.createEDTSafeProxy(
			FileSystemObjectSelectionListener.class, new FileSystemObjectSelectionListener() {

				@Override
				public void selectionChanged(FileSystemObjectSelectionEvent event) {
					FileSystemObject fileSystemObject = event.getFileSystemObject();
					// Only file objects overwrite the field; null and non-file objects return
					// early.
					if (fileSystemObject == null || !(fileSystemObject instanceof FileSystemFileObject)) {
						return;
					}
					panel.setFieldText(fileSystemObject.getName());
				}
			});

}
