/*
 * Deletes one or more file system objects after asking the user, and decides when the delete
 * action may be offered. setFileSystemObjects from the base class calls getName and getDescription
 * here to label the action and build its tooltip. isEnabled first rejects roots, direct children
 * of a root and locked files, and only then lets the base class check the per-type permissions
 * returned by requiredPermissions. When run, a single object gets a yes/no prompt and a selection
 * of several gets a checklist dialog, and the chosen objects are then deleted in list order. A
 * lock conflict or other file system failure ends the loop and is shown to the user.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.multiple;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.IconHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * This action tries to delete a FileSystemObject.
 */
public class DeleteFileAction extends AbstractMultipleFileSystemAction<FileSystemObject> {
	private static final Logger logger = Logger.getLogger(DeleteFileAction.class);
	private static final Permission[] EMPTY_PERMISSION = new Permission[0];

	/**
	 * A multi-object tooltip lists at most this many names, then adds one line counting the rest.
	 */
	private static final int MAX_ITEMS_IN_TOOLTIP = 10;
	/**
	 * Keys are looked up by exact class, but the base class asks for each class and interface in
	 * an object's hierarchy in turn, so an object matches when any of those types is a key.
	 */
	private static final Map<Class<? extends FileSystemObject>, Permission[]> permissions;
	private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator
			.getService(LocalizedDialogHelper.class);
	private final DialogHelper dialogHelper = ServiceLocator
			.getService(DialogHelper.class);
	/**
	 * Whether the current failure to read a lock state has already been shown to the user.
	 */
	private boolean lockErrorShown;

	static {
		permissions = new HashMap<>();
		permissions.put(FileSystemFileObject.class, new Permission[] {
				WorkplacePermission.FILE_DELETE });
		permissions.put(FileSystemContainerObject.class, new Permission[] {
				WorkplacePermission.DIRECTORY_DELETE });
	}
	private IMessages messages = ApplicationContext
			.getMessages("filedialog.delete");

	/**
	 * Creates a new instance.
	 */
	public DeleteFileAction() {
		// Name and tooltip keys are null here; both are set later by setFileSystemObjects through
		// getName and getDescription.
		super(null, null, AssistantImages.AssistantImage.FILE_DIALOG_DELETE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Permission[] requiredPermissions(Class<? extends FileSystemObject> clazz) {
		// An empty array is not a pass: the base class then keeps checking superclasses and
		// interfaces, and rejects the object if none gives a non-empty entry that it holds.
		Permission[] result = permissions.get(clazz);
		if (result != null)
			return result;
		return EMPTY_PERMISSION;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		List<FileSystemObject> fileSystemObjects = getFileSystemObjects();
		if (fileSystemObjects == null)
			return false;

		// Records whether this pass hit a lock-read failure, so lockErrorShown can be updated
		// after the loop.
		boolean lockError = false;
		for (FileSystemObject fso : fileSystemObjects) {
			if (fso instanceof FileSystemRootObject
					|| fso.getParent() instanceof FileSystemRootObject) {
				// Root cannot be deleted
				// Children of root cannot be deleted.
				return false;
			}

			if (fso instanceof FileSystemFileObject) {
				try {
					// Only files are checked for locks. If the lock check fails, the error is
					// logged and shown once until all lock states are read again, but the file
					// counts as unlocked and checking goes on.
					if (fso.isLocked())
						return false;
				} catch (FileSystemException e) {
					logger.error(e.getMessage(), e);
					lockError = true;
					if (!lockErrorShown) {
						lockErrorShown = true;
						localizedDialogHelper.showError(e);
					}
				}
			}
		}
		// After a pass with no failure the flag is cleared, so the next failure shows a dialog
		// again; while failures keep coming, the dialog appears only once.
		lockErrorShown = lockError;

		// Only after the root and lock checks does the base class test that the list is non-empty
		// and that every object has its required permissions.
		return super.isEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getName(List<FileSystemObject> fileObjects) {
		// An empty list gives no name, so the base class stores null as the action name.
		if (fileObjects.isEmpty())
			return null;

		if (fileObjects.size() > 1)
			return messages.getString("selection");
		FileSystemObject fileSystemObject = fileObjects.get(0);
		if (fileSystemObject instanceof FileSystemFileObject)
			return messages.getString("file");
		return messages.getString("directory");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getDescription(List<FileSystemObject> fileObjects) {
		if (fileObjects.isEmpty())
			return null;

		if (fileObjects.size() > 1) {
			String fileList = "";
			int i;
			Iterator<FileSystemObject> it;
			// Example: with 13 objects the loop adds 10 lines and leaves i at 10 with items left,
			// so the more-line reports 3; with exactly 10, hasNext is false and no more-line is
			// added.
			for (i = 0, it = fileObjects.iterator(); it.hasNext()
					&& i < MAX_ITEMS_IN_TOOLTIP; i++) {
				fileList += messages.getString("selection.tooltip.line",
						it.next().getName());
			}
			if (i == MAX_ITEMS_IN_TOOLTIP && it.hasNext())
				fileList += messages.getString("selection.tooltip.more",
						fileObjects.size() - MAX_ITEMS_IN_TOOLTIP);

			return messages.getString("selection.tooltip", fileList);
		}
		FileSystemObject fileSystemObject = fileObjects.get(0);
		if (fileSystemObject instanceof FileSystemFileObject)
			return messages.getString("file.tooltip",
					fileSystemObject.getName());
		return messages.getString("directory.tooltip",
				fileSystemObject.getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Holds the object whose delete was last attempted, so the lock message can name the one
		// that failed.
		FileSystemObject lastObject = null;
		try {
			List<FileSystemObject> fileSystemObjects = getFileSystemObjects();
			if (fileSystemObjects.isEmpty())
				return;

			if (fileSystemObjects.size() > 1) {
				// The user may untick objects; an empty result means the dialog was declined or
				// nothing is left to delete.
				fileSystemObjects = requestDeleteSelection(fileSystemObjects);
				if (fileSystemObjects.isEmpty())
					return;
			} else {
				// Get confirmation from the user
				FileSystemObject fileSystemObject = fileSystemObjects.get(0);
				if (fileSystemObject instanceof FileSystemFileObject) {
					if (!requestDeleteFile(fileSystemObject))
						return;
				}
				if (fileSystemObject instanceof FileSystemContainerObject) {
					if (!requestDeleteDirectory(fileSystemObject))
						return;
				}
			}

			// Now delete everything
			for (FileSystemObject object : fileSystemObjects) {
				lastObject = object;
				// Deletion stops at the first exception: objects before it are already deleted and
				// those after it are not tried.
				object.delete();
			}
		} catch (FileSystemLockConflictException e1) {
			// A lock conflict on anything other than a file is reported as a locked child inside
			// that directory.
			if (lastObject instanceof FileSystemFileObject) {
				localizedDialogHelper
						.showMessage(
								"filedialog.delete.locked.title",
								"filedialog.delete.locked.file.message",
								DialogHelper.MessageType.ERROR, lastObject.getName());
			} else {
				localizedDialogHelper
						.showMessage(
								"filedialog.delete.locked.title",
								"filedialog.delete.locked.directory.children.message",
								DialogHelper.MessageType.ERROR, lastObject.getName());
			}
		} catch (FileSystemException e1) {
			logger.error(e1.getMessage(), e1);
			localizedDialogHelper.showError(e1);
		}
	}

	private boolean requestDeleteDirectory(FileSystemObject fileSystemObject) {
		return requestDelete(fileSystemObject, "directory");
	}

	private boolean requestDelete(FileSystemObject fileSystemObject,
			String keywordPart) {
		String message = messages.getString(keywordPart + ".message",
				fileSystemObject.getName());
		String title = messages.getString(keywordPart + ".message.title",
				fileSystemObject.getName());
		// Only an explicit yes confirms; any other answer leaves the object alone.
		DialogHelper.OptionReturnType answer = dialogHelper.showConfirmation(title, message,
				DialogHelper.MessageType.QUESTION,
				DialogHelper.OptionType.YES_NO);
		return (answer == DialogHelper.OptionReturnType.YES_OK);
	}

	private boolean requestDeleteFile(FileSystemObject fileSystemObject) {
		return requestDelete(fileSystemObject, "file");
	}

	private List<FileSystemObject> requestDeleteSelection(
			List<FileSystemObject> fileSystemObjects) {
		// Starts with every object, matching the checkboxes that are all ticked below; the row
		// actions add to and remove from this shared list, so re-ticking an object appends it at
		// the end and can change the deletion order.
		final List<FileSystemObject> objectsToDelete = new ArrayList<FileSystemObject>(
				fileSystemObjects);
		// One column: the message label, a gap, then a scroll area filled to 150 pixels.
		PanelBuilder pb = new PanelBuilder(new FormLayout("p",
				"p, $ug, f:150px"));
		pb.add(new JLabel(messages.getString("selection.message")), "1, 1");
		JScrollPane scrollablePanel = new JScrollPane();
		pb.add(scrollablePanel, "1, 3");

		DefaultFormBuilder fb = new DefaultFormBuilder(new FormLayout("p",
				"p"));
		fb.setOpaque(false);
		FormLayout rowLayout = new FormLayout("p, 1dlu, p, 1dlu, p", "16px");
		for (FileSystemObject fileSystemObject : fileSystemObjects) {
			PanelBuilder rowBuilder = new PanelBuilder(rowLayout);
			rowBuilder.setOpaque(false);
			JCheckBox checkBox = new JCheckBox(new FileToDeleteAction(
					objectsToDelete, fileSystemObject));
			rowBuilder.add(checkBox, "1, 1");
			checkBox.setOpaque(false);
			checkBox.setSelected(true);

			rowBuilder.add(
					new JLabel(IconHelper.getIconFor(fileSystemObject,
							Icon.ImageSize.SMALL)), "3, 1");
			rowBuilder.add(new JLabel(getFullPath(fileSystemObject)), "5, 1");
			fb.append(rowBuilder.getPanel());
		}
		scrollablePanel.setViewportView(fb.getPanel());
		DialogHelper.OptionReturnType answer = dialogHelper.showConfirmation(null,
				messages.getString("selection.message.title"),
				pb.getPanel(), DialogHelper.MessageType.QUESTION,
				DialogHelper.OptionType.YES_NO);
		// Any answer but yes deletes nothing, whatever boxes are ticked.
		if (answer == DialogHelper.OptionReturnType.YES_OK)
			return objectsToDelete;
		return Collections.emptyList();
	}

	/**
	 * Example: for a file b in directory a directly below the root, this returns a/b; the root's
	 * own name is never included.
	 */
	private String getFullPath(FileSystemObject object) {
		String fullPath = object.getName();
		FileSystemContainerObject parent = object.getParent();
		while (!(parent instanceof FileSystemRootObject)) {
			fullPath = parent.getName() + "/" + fullPath;
			parent = parent.getParent();
		}
		return fullPath;
	}

	/**
	 * Checkbox action that toggles one object in or out of the list it was given, changing that
	 * list in place.
	 */
	private class FileToDeleteAction extends AbstractAction {
		private final List<FileSystemObject> objects;
		private final FileSystemObject object;

		public FileToDeleteAction(List<FileSystemObject> objects, FileSystemObject object) {
			this.objects = objects;
			this.object = object;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (objects.contains(object))
				objects.remove(object);
			else
				objects.add(object);
		}
	}
}
