/*
 * Base for actions that work on one selected file system object. The action is enabled only when
 * an object is set and that object holds every permission the subclass returns from
 * requiredPermissions. Each new selection passed to setFileSystemObject recomputes the enabled
 * state.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemAction;

public abstract class AbstractFileSystemAction<Type extends FileSystemObject> extends DefaultAction
		implements FileSystemAction<Type> {

	/**
	 * The current selection; it starts as null, so a new action stays disabled until an object is
	 * set.
	 */
	private Type object;

	public AbstractFileSystemAction(String nameKey, AssistantImages.AssistantImage icon) {
		this(nameKey, null, icon);
	}

	public AbstractFileSystemAction(String nameKey, String descriptionKey, AssistantImages.AssistantImage icon) {
		this(nameKey, descriptionKey, null, icon);
	}

	public AbstractFileSystemAction(String nameKey, String descriptionKey, String mnemonicKey, AssistantImages.AssistantImage icon) {
		super(nameKey, descriptionKey, mnemonicKey, icon);
		// Set disabled as default
		setEnabled(false);
	}



	public void setFileSystemObject(Type object) {
		this.object = object;
		// Passes the value from isEnabled to setEnabled so the stored enabled state follows the
		// new object; setting null disables the action.
		setEnabled(isEnabled());
	}

	public Type getFileSystemObject() {
		return object;
	}

	public boolean isEnabled() {
		// Only enable actions when an object has been selected
		if (object == null) {
			return false;
		}

		if (!object.hasPermissions(requiredPermissions())) {
			return false;
		}
		return true;
	}

	public abstract Permission[] requiredPermissions();

}
