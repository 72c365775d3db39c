package com.norvatro.assistant.ui.api;

import com.norvatro.util.StringListBuilder;

/**
 * An item path describes a (unique) path to access a {@link ItemDescriptor}
 * element of a tree hierarchy.
 *
 */
public class ItemPath {

	/**
	 * Linked from leaf to root: each instance holds only its last component and shares its parent
	 * path instance. Neither field changes after construction.
	 */
	private ItemPath parentPath;
	private String lastPathComponent;

	public ItemPath(String singlePath) {

		if (singlePath == null) {
			throw new IllegalArgumentException("null path not allowed");
		}

		this.lastPathComponent = singlePath;
	}

	public ItemPath(ItemPath parentPath, String lastElement) {

		if (lastElement == null) {
			throw new IllegalArgumentException("null path component not allowed");
		}

		this.parentPath = parentPath;
		this.lastPathComponent = lastElement;
	}

	/**
	 * new ItemPath("a", "b", "c") builds c -> b -> a, so the last component is "c" and the first
	 * is "a".
	 */
	public ItemPath(String... path) {

		this(path, path.length);
	}

	/**
	 * Only the first length entries are used, and the array itself is not kept. A null component
	 * throws IllegalArgumentException.
	 */
	public ItemPath(String[] path, int length) {

		if (path.length == 0) {
			throw new IllegalArgumentException("path may not be empty");
		}

		this.lastPathComponent = path[length - 1];

		if (this.lastPathComponent == null) {
			throw new IllegalArgumentException("null path component not allowed");
		}

		if (length > 1) {

			this.parentPath = new ItemPath(path, length - 1);
		}
	}

	/**
	 * @return the path component of the <b>last</b> level, the path leads to.
	 */
	public String getLastPathComponent() {

		return lastPathComponent;
	}

	/**
	 * @return the path component of the <b>first</b> level, the path leads to.
	 */
	public String getFirstPathComponent() {

		String result = null;

		ItemPath path = this;

		while (null != path) {

			result = path.lastPathComponent;

			path = path.parentPath;
		}

		return result;
	}

	/**
	 * @return the parent path.
	 */
	public ItemPath getParentPath() {

		return parentPath;
	}

	/**
	 * @return the path elements.
	 */
	public String[] getPath() {

		// Fills the array from its end, because the walk goes from leaf to root. A count of 3
		// writes indexes 2, 1 and 0.
		int i = getPathCount();
		String[] result = new String[i--];

		ItemPath path = this;

		while (null != path) {

			result[i--] = path.lastPathComponent;

			path = path.parentPath;
		}

		return result;
	}

	/**
	 * @return the item path depth, which is exactly the number of elements
	 *         returned by {@link #getPath()}.
	 */
	public int getPathCount() {

		int i;
		ItemPath path;

		for (i = 0, path = this; path != null; ++i) {
			path = path.parentPath;
		}

		return i;
	}

	/**
	 * Returns a copy of the receiver's path with a new child element added to the
	 * end (note this is a new instance of an item path).
	 *
	 * @param child
	 *          a child to add.
	 * @return a new item path where the receiver forms its prefix.
	 * @throws IllegalArgumentException
	 *           if <code>child</code> is <code>null</code>.
	 */
	public ItemPath pathByAddingChild(String child) {

		if (child == null) {
			throw new IllegalArgumentException("child may not be null");
		}

		return new ItemPath(this, child);
	}

	/**
	 * Appends each component of children: [a] plus [b, c] gives [a, b, c]. This path itself is
	 * left unchanged.
	 */
	public ItemPath pathByAddingChildPath(ItemPath children) {

		if (children == null) {
			throw new IllegalArgumentException("children may not be null");
		}

		ItemPath path = this;

		for (String component : children.getPath()) {

			path = path.pathByAddingChild(component);
		}

		return path;
	}

	@Override
	public String toString() {

		StringListBuilder result = new StringListBuilder();

		for (String element : getPath()) {
			result.append(element);
		}

		return "[" + result.toString() + "]";
	}

	@Override
	public boolean equals(Object obj) {

		// Check for reference equality.
		if (obj == this) {

			return true;
		}

		if (!(obj instanceof ItemPath)) {
			return false;
		}

		ItemPath that = (ItemPath) obj;
		int count = getPathCount();

		// Equal counts let the loop below walk both chains in step without either running out
		// early.
		if (count != that.getPathCount()) {
			return false;
		}

		ItemPath path = this;

		while (null != path) {

			if (!(path.lastPathComponent.equals(that.lastPathComponent))) {
				return false;
			}

			path = path.parentPath;
			that = that.parentPath;
		}

		return true;
	}

	/**
	 * Uses only the last component; equal paths always share it, so this agrees with equals.
	 */
	@Override
	public int hashCode() {

		return lastPathComponent.hashCode();
	}
}
