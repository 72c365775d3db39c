package com.norvatro.assistant.ui.api;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;

/**
 * Describes an element of a tree model.
 *
 * However, The {@link ItemDescriptor} class uses a compound identifier to
 * refer to any item in a tree model. The compound identifier is unique among
 * all {@link ItemDescriptor}s in the model and represents a path in the tree
 * model.
 *
 */
public interface ItemDescriptor extends ItemDescriptorContainer<ItemDescriptor> {

	/**
	 * Name of the property fired when a {@link ItemDescriptor} changes its title.
	 *
	 */
	public static final String TITLE = "title";

	/**
	 * @return An identifier that unique identifies this item relative to its
	 *         parent.
	 */
	public String getIdentifier();

	/**
	 * @return A localized title. Can be <code>null</code>.
	 */
	public String getTitle();

	/**
	 * Sets the title of an item descriptor.
	 *
	 * @param title
	 *          the new title.
	 */
	public void setTitle(String title);

	/**
	 * @return An icon for the {@link ItemDescriptor}.
	 */
	public Icon getIcon();

	/**
	 * Sets the item's icon.
	 *
	 * @param icon
	 *          the new icon.
	 */
	public void setIcon(Icon icon);

	/**
	 * @return The level (distance to the root element).
	 */
	public int getLevel();

	/**
	 * @return The parent of this item or <code>null</code> if the item has no
	 *         parent.
	 */
	public ItemDescriptor getParent();

	/**
	 * @param level
	 * @return An ancestor at a given level. If <code>level == getLevel()</code>,
	 *         the receiver itself is returned.
	 */
	public ItemDescriptor getAncestorAt(int level);

	/**
	 * Sets the parent.
	 *
	 * @param item
	 *          the new parent
	 */
	public void setParent(ItemDescriptor item);

	/**
	 * @return The topmost element in an item hierarchy.
	 */
	public ItemDescriptor getRoot();

	/**
	 * @return The item's path to reach it from the {@link #getRoot()} element.
	 */
	public ItemPath getItemPath();

	/**
	 * @return An object.
	 */
	public Object getUserObject();

	/**
	 * Sets a user object.
	 *
	 * @param userObject
	 *          the new user object.
	 */
	public void setUserObject(Object userObject);

	/**
	 * Adds a new property change listener.
	 *
	 * @param listener
	 *          the new property change listener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Adds a new property change listener for the specified property.
	 *
	 * @param propertyName
	 *          the name of the property to listen on.
	 * @param listener
	 *          the new property change listener.
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Removes a property change listener.
	 *
	 * @param listener
	 *          the property change listener to be removed.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes a property change listener for the specified property.
	 *
	 * @param propertyName
	 *          the name of the property that was listened on.
	 * @param listener
	 *          the property change listener to be removed.
	 */
	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener);

	/**
	 * Disposes resources owned by this item, leaving it in an unusable state. an
	 * item descriptor instance should be disposed by a client of this interface
	 * when it no longer needed (e.g. because it has been removed from a
	 * hierarchical structure).
	 */
	public void dispose();
}
