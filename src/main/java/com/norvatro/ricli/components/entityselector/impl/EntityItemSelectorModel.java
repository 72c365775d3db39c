/*
 * Presents an EntitySelectorModel's entity list as a paged item model. Each requested page wraps
 * entities in EntityItems with the selector model's unit, and the total count is read fresh from
 * the list. Add and remove events from the selector model are forwarded to this model's own
 * listeners as list insert and delete changes.
 */
package com.norvatro.ricli.components.entityselector.impl;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.listen.EntitySelectorChangeListener;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;

import java.util.ArrayList;
import java.util.List;

public class EntityItemSelectorModel extends AbstractPagedItemModel<EntityItem>
{
	private EntitySelectorModel selectorModel;
	private SelectorChangeListener selectorListener;
	
	public EntityItemSelectorModel(EntitySelectorModel selectorModel)
	{
		this.selectorModel=selectorModel;
		selectorListener=new SelectorChangeListener();
		// The listener is registered here, so only changes made after construction reach this
		// model's listeners.
		selectorModel.addSelectorChangeListener(selectorListener);
	}
	
	@Override
	protected List<EntityItem> loadItems(int from, int to)
	{
		List<Entity> entities=selectorModel.getEntities();
		List<EntityItem> list=new ArrayList<EntityItem>();
		
		// from and to are 1-based and inclusive, hence i-1; for example from=11, to=20 reads list
		// indices 10 to 19 and builds ten items.
		for (int i=from; i<=to; i++)
			list.add(EntityItem.createEntityItem(entities.get(i-1), selectorModel.getUnit()));
		
		return list;
	}

	@Override
	protected int loadTotalItemCount()
	{
		// This re-reads the selector model each time, so the count follows entities added or
		// removed since the last page load.
		return selectorModel.getEntities().size();
	}

	private class SelectorChangeListener implements EntitySelectorChangeListener
	{
		@Override
		public void entitiesAdded(List<Entity> added)
		{
			// The change carries the raw Entity list, not EntityItems, and names this model as its
			// source.
			notifyListeners(new ItemModelChange(EntityItemSelectorModel.this, added, ItemModelChange.ChangeType.INSERT_LIST));
		}

		@Override
		public void entitiesRemoved(List<Entity> removed)
		{
			notifyListeners(new ItemModelChange(EntityItemSelectorModel.this, removed, ItemModelChange.ChangeType.DELETE_LIST));
		}		
	}
}
