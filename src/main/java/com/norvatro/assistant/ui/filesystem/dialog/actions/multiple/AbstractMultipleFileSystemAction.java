package com.norvatro.assistant.ui.filesystem.dialog.actions.multiple;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.filesystem.actions.api.MultipleFileSystemAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default implementation for a
 * Action that should perform tasks
 * for multiple FileSystem objects.
 * 
 * Its permissions are not determined by the
 * status of any particular object but by an
 * aggregation of all permissions over all
 * objects.
 */
public abstract class AbstractMultipleFileSystemAction<Type extends FileSystemObject> extends DefaultAction implements MultipleFileSystemAction<Type> {

	// The objects to perform that action on
	private List<Type> objects;

	/**
	 * Create a new instance with a given name.
	 * 
	 * There will be no tooltip for this action.
	 */
	public AbstractMultipleFileSystemAction(String nameKey, AssistantImages.AssistantImage icon) {
		this(nameKey, null, icon);
	}

	/**
	 * Create a new instance.
	 */
	public AbstractMultipleFileSystemAction(String nameKey, String descriptionKey, AssistantImages.AssistantImage icon) {
		super(nameKey, descriptionKey, icon);
		// Starts disabled until objects are set.
		setEnabled(false);
	}

	/**
	 * Each subclass has to supply a new name for the given
	 * list of FileSystemObjects
	 */
	protected abstract String getName(List<Type> fileSystemObjects);

	/**
	 * Each subclass has to supply a new description for the given
	 * list of FileSystemObjects
	 */
	protected abstract String getDescription(List<Type> fileSystemObjects);

	/**
	 * Get the associated objects.
	 */
	public List<Type> getFileSystemObjects() {
		if (objects == null)
			return Collections.emptyList();
		// Returns a copy, so callers cannot change the action's list.
		return new ArrayList<Type>(objects);
	}

	/**
	 * Set the objects acted upon.
	 */
	public void setFileSystemObjects(List<Type> objects) {
		// Stores a copy. A null list throws here, before name and description are updated.
		this.objects = new ArrayList<Type>(objects);
		this.putValue(NAME, getName(objects));
		this.putValue(SHORT_DESCRIPTION, getDescription(objects));
		// Pushes the freshly computed state through setEnabled so listeners of the enabled state
		// are refreshed.
		setEnabled(isEnabled());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		if (objects == null || objects.isEmpty())
			return false;

		for (Type object : objects) {
			// One object failing its check disables the action for the whole selection.
			if (!checkPermissions(object, object.getClass()))
				return false;
		}

		return true;
	}

	/**
	 * Walks the object's class, then its interfaces, then its superclass. The first type whose
	 * non-empty permission set the object fully holds grants access. For example, a concrete class
	 * with no entry of its own can pass through an interface it implements that does have one.
	 */
	private boolean checkPermissions(Type object, Class<?> clazz) {
		if (clazz == Object.class || clazz == null)
			return false;
		// Stops at proper supertypes of FileSystemObject, so lookups never go above
		// FileSystemObject itself.
		if (clazz.isAssignableFrom(FileSystemObject.class) && clazz != FileSystemObject.class)
			return false;

		Permission[] requiredPermissions = requiredPermissions((Class)clazz);
		// An empty set does not grant. Neither does a set the object lacks; the search then
		// continues with supertypes, where another mapping may still grant.
		if (requiredPermissions.length > 0 && object.hasPermissions(requiredPermissions))
			return true;

		// OK, check super/interfaces
		Class[] interfazes = clazz.getInterfaces();
		if (interfazes != null) {
			for (Class interfaze : interfazes) {
				if (checkPermissions(object, interfaze))
					return true;
			}
		}
		// Interfaces have no superclass chain to follow.
		if (clazz.isInterface())
			return false;
		return checkPermissions(object, clazz.getSuperclass());
	}

	/**
	 * {@inheritDoc}
	 */
	public abstract Permission[] requiredPermissions(Class<? extends FileSystemObject> clazz);

}
