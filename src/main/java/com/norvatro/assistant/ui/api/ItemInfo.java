package com.norvatro.assistant.ui.api;

/**
 * Instances of this class define an {@link ItemDescriptor}.
 *
 */
public class ItemInfo {

	/**
	 * Plain holder filled by an ItemProvider. No field is checked here, so any of them may be
	 * null.
	 */
	private ItemPath path;
	/**
	 * Identifier of a sibling, for use with ItemDescriptorContainer.addItemAfter.
	 */
	private String afterItem;
	private ItemDescriptor item;

	/**
	 * @return the item provided by the listener
	 */
	public ItemDescriptor getItem() {

		return item;
	}

	/**
	 * @return the id of the item after which the item provided by this {@link ItemProvider} should be inserted in the tree
	 */
	public String getAfterItem() {

		return afterItem;
	}

	/**
	 * @param item
	 *          the item to set
	 */
	public void setItem(ItemDescriptor item) {

		this.item = item;
	}

	/**
	 * @param afterItem
	 *          the id of the item after which the item provided by this {@link ItemProvider} should be inserted in the tree
	 */
	public void setAfterItem(String afterItem) {

		this.afterItem = afterItem;
	}

	/**
	 * @return the item's path inside the tree.
	 */
	public ItemPath getPath() {

		return path;
	}

	/**
	 * Sets the item's path within the tree.
	 *
	 * @param path
	 *          the path to set.
	 */
	public void setPath(ItemPath path) {

		this.path = path;
	}
}
