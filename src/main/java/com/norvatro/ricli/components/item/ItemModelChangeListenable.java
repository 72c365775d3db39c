package com.norvatro.ricli.components.item;

/**
 * A listenable model
 * A model is called "listenable" if clients can register change listeners at the model.
 * Then the model informs the clients about changes of its content.
 * Usually this is done by notifying the change listeners through {@link ItemModelChangeListener#contentChanged(ItemModelChange)}
 */
public interface ItemModelChangeListenable<ItemType> {

	/**
	 * AbstractItemModel rejects a null listener. Removing a listener that was never added has no
	 * effect.
	 */
	void addChangeListener(ItemModelChangeListener<ItemType> listener);

	void removeChangeListener(ItemModelChangeListener<ItemType> listener);
}
