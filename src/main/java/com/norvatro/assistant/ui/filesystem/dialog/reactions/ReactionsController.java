/*
 * Loads a file's reactions into a fresh model on a background worker; the view receives the model
 * at once, while it is still empty, and the rows appear when loading finishes.
 */
package com.norvatro.assistant.ui.filesystem.dialog.reactions;

import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.util.List;

import org.jdesktop.swingworker.SwingWorker;

public class ReactionsController {

	private final ReactionsView view;

	private FileSystemFileObject file;

	private ReactionsModel model;

	public ReactionsController(ReactionsView view) {
		this.view = view;
	}

	/**
	 * Setting a file always starts a reload.
	 */
	public void setFile(FileSystemFileObject file) {
		this.file = file;
		reloadModel();
	}

	public void reloadModel() {
		// A new model for each reload means rows from an earlier file or load are never mixed into
		// the new list.
		this.model = new ReactionsModel();
		new ReactionsWorker(file, this.model).execute();
		this.view.setModel(this.model);
	}

	private static class ReactionsWorker extends SwingWorker<List<FileReaction>, Void> {

		private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator
				.getService(LocalizedDialogHelper.class);

		private final ReactionsModel model;
		private final FileSystemFileObject file;

		public ReactionsWorker(FileSystemFileObject file, ReactionsModel model) {
			this.model = model;
			this.file = file;
		}

		@Override
		protected List<FileReaction> doInBackground() throws Exception {
			// Runs off the event dispatch thread, so a slow getReactions does not block the UI.
			return this.file.getReactions();
		}

		@Override
		protected void done() {
			try {
				// done runs on the event thread; get rethrows any failure from getReactions, which
				// is then shown as an error instead of filling the model.
				List<FileReaction> reactions = get();
				this.model.addAll(reactions);

			} catch (Exception e) {
				localizedDialogHelper.showError(e);
			}
		}
	}

}
