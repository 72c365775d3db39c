/*
 * Carries one change notification: the model, an optional item, the kind of change and a position,
 * all set once by the constructors.
 */
package com.norvatro.ricli.components.item;

public class ItemModelChange<ItemType> {

	private ItemModel<ItemType> model;
	private ItemType item;
	private ChangeType type;
	/**
	 * Every constructor that takes no position sets it to -1.
	 */
	private int position;

	public enum ChangeType {
		INSERT,
		DELETE,
		DELETE_LIST,
		UPDATE,
		INSERT_LIST,
		ITEM_COUNT_UPDATE,
		PAGE_SIZE_UPDATE
	}

	public ItemModelChange(ItemModel<ItemType> model, ItemType item, ChangeType type, int position) {
		this.model = model;
		this.item = item;
		this.type = type;
		this.position = position;
	}

	public ItemModelChange(ItemModel<ItemType> model, ItemType item, ChangeType type) {
		this(model, item, type, -1);
	}

	public ItemModelChange(ItemModel<ItemType> model, ChangeType type) {
		this(model, null, type, -1);
	}

	/**
	 * With only a model given, the change is an UPDATE with a null item.
	 */
	public ItemModelChange(ItemModel<ItemType> model) {
		this(model, null, ChangeType.UPDATE);
	}

	public ItemType getItem() {
		return item;
	}

	public ItemModel<ItemType> getModel() {
		return model;
	}

	public int getPosition() {
		return position;
	}

	public ChangeType getType() {
		return type;
	}

}
