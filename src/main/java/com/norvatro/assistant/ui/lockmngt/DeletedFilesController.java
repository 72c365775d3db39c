/*
 * Wires the inherited discard and open actions into the deleted-files panel. It then fills the
 * panel's list with deleted files loaded in the background, showing progress while loading runs.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.filesystem.FileSystemObjectListModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.swingworker.SwingWorker;

public class DeletedFilesController extends AbstractLockMngtController {
	private final DeletedFilesContentPanel contentPanel;
	
	public DeletedFilesController(DeletedFilesContentPanel contentPanel) {
		super(contentPanel);
		this.contentPanel = contentPanel;
	}
	
	@Override
	protected void doInit() {
		contentPanel.setDiscardAction(discardAction);
		contentPanel.setOpenAction(openAction);
	}

	@Override
	public void reloadModel() {
		// Fresh models are made on each reload. The empty list model is installed at once, so old
		// entries vanish before loading finishes.
		final LocksListModel locksModel = new LocksListModel();
		final FileSystemObjectListModel model = new FileSystemObjectListModel();
		contentPanel.setModel(model);
		
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())) {
					// update the progress bar
					contentPanel.setProgressVisible(true);
					// The new value is cast to Integer and unboxed, so a progress event must carry
					// an Integer.
					int currentProgress = (Integer) evt.getNewValue();
					contentPanel.setProgress(currentProgress);
				} else if ("state".equals(evt.getPropertyName())
						&& evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
					// Items are added only once the state reaches DONE, and progress events never
					// touch the list, so a load that never completes leaves the list empty.
					contentPanel.setProgressVisible(false);
					for (FileSystemFileObject fso : locksModel.getDeletedFiles()) {
						model.addObject(fso);
					}
				}
			}
		};
		locksModel.loadItems(listener);
	}

}
