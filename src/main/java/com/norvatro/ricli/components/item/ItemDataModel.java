/*
 * Looks up one field's value on one item as an untyped Object.
 */
package com.norvatro.ricli.components.item;

public interface ItemDataModel<ItemType, FieldType extends ItemField> {

	Object getValueFor(ItemType item, FieldType field);

}
