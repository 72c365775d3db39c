/*
 * Joins the item, paging, field data, search and sort model contracts into one type, so an
 * overview can be driven by a single model that provides all of them.
 */
package com.norvatro.ricli.components.overview2.advanced;

import com.norvatro.ricli.components.item.ItemDataModel;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.orderable.ItemOrderModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.components.item.searchable.ItemSearchModel;

public interface AdvancedItemModel<ItemType, FieldType extends ItemField> extends ItemModel<ItemType>, 
	PageableModel<ItemType>, 
	ItemDataModel<ItemType, FieldType>,  
	ItemSearchModel, 
	ItemOrderModel {

}
