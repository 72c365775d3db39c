/*
 * Callback that receives each change a model reports.
 */
package com.norvatro.ricli.components.item;

public interface ItemModelChangeListener<ItemType> {

	void contentChanged(ItemModelChange<ItemType> change);

}
