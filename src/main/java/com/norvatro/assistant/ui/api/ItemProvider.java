package com.norvatro.assistant.ui.api;

import java.util.List;

/**
 * Service that provides a list of sub item descriptors (see {@link ItemDescriptor}). If you need a tree hierarchy, the service should either return the sub elements of the first level or all sub elements up to the last level.
 *
 */
public interface ItemProvider {

	/**
	 * @return A type identifier for the {@link ItemProvider}.
	 */
	public String getTypeIdentifier();

	/**
	 * @return Gets a list of the sub tree item descriptors as {@link ItemInfo} instances.
	 */
	public List<ItemInfo> getItems();
}
