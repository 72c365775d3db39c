/*
 * Holds the entities chosen for a unit in one list, sorted by display name ignoring case, and
 * tells registered change listeners what was added or removed. The selector controller calls
 * syncEntities when a selection is applied. getEntities returns the live list itself, so changes
 * made through it skip both sorting and listener notification.
 */
package com.norvatro.ricli.components.entityselector;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.entityselector.listen.EntitySelectorChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EntitySelectorModel
{
	private List<EntitySelectorChangeListener> listeners;
	
	private List<Entity> entities;
	
	private Unit context;

	public EntitySelectorModel(Unit context)
	{
		this.context = context;
		listeners = new ArrayList<EntitySelectorChangeListener>();
		entities = new ArrayList<Entity>();
	}
	
	/**
	 * Copies the given entities into its own list and sorts them; the passed collection is not
	 * kept.
	 */
	public EntitySelectorModel(Unit context, Collection<? extends Entity> entities)
	{
		this(context);
		this.entities.addAll(entities);
		Collections.sort(this.entities, DisplayNameComparator.IGNORE_CASE);
	}
	
	public Unit getUnit()
	{
		return context;
	}

	public List<Entity> getEntities()
	{
		return entities;
	}

	/**
	 * Adds without a contains check, so an entity can end up in the list twice. Listeners receive
	 * a one-element list after the sort.
	 */
	public void addEntity(Entity entity)
	{
		ArrayList<Entity> added = new ArrayList<Entity>();
		added.add(entity);
		entities.add(entity);
		Collections.sort(entities, DisplayNameComparator.IGNORE_CASE);
		
		for(EntitySelectorChangeListener listener : listeners)
		{
			listener.entitiesAdded(added);
		}
	}

	/**
	 * Skips entities already present. Listeners are notified, even with an empty list, before the
	 * re-sort, so at that point the new entities are still at the end of the list.
	 */
	public void addEntities(List<Entity> entities)
	{
		ArrayList<Entity> added = new ArrayList<Entity>();
		for(Entity entity : entities)
		{
			if(!this.entities.contains(entity))
			{
				this.entities.add(entity);
				added.add(entity);
			}
		}
		
		for(EntitySelectorChangeListener listener : listeners)
		{
			listener.entitiesAdded(added);
		}
		Collections.sort(this.entities, DisplayNameComparator.IGNORE_CASE);
	}

	/**
	 * Each remove call drops only the first equal entry. Listeners are notified even when nothing
	 * was removed.
	 */
	public void removeEntities(List<Entity> entities)
	{
		ArrayList<Entity> removed = new ArrayList<Entity>();
		for(Entity entity : entities)
		{
			if(this.entities.contains(entity))
			{
				this.entities.remove(entity);
				removed.add(entity);
			}
		}
		
		for(EntitySelectorChangeListener listener : listeners)
		{
			listener.entitiesRemoved(removed);
		}
	}
	
	public void removeAllEntities()
	{
		ArrayList<Entity> removed = new ArrayList<Entity>();
		for(Iterator<Entity> iter = entities.iterator() ; iter.hasNext() ; )
		{
			Entity entity = iter.next();
			iter.remove();
			removed.add(entity);
		}
		
		for(EntitySelectorChangeListener listener : listeners)
		{
			listener.entitiesRemoved(removed);
		}
	}
	
	/**
	 * Makes the list match syncEntities in two passes: add the missing entities, then drop those
	 * not in it. Example: current A, B and sync B, C add C, then remove A, leaving B, C, and each
	 * listener gets entitiesAdded([C]) followed by entitiesRemoved([A]). Both calls are made even
	 * if one list is empty. With no change, no listener is notified and the list is not re-sorted.
	 */
	public void syncEntities(Collection<Entity> syncEntities)
	{
		ArrayList<Entity> added = new ArrayList<Entity>();
		ArrayList<Entity> removed = new ArrayList<Entity>();
		
		for(Entity entity : syncEntities)
		{
			if(!entities.contains(entity))
			{
				entities.add(entity);
				added.add(entity);
			}
		}

		for(Iterator<Entity> iter = entities.iterator() ; iter.hasNext() ; )
		{
			Entity entity = iter.next();
			if(!syncEntities.contains(entity))
			{
				iter.remove();
				removed.add(entity);
			}
		}
	
		if(added.size() > 0 || removed.size() > 0)
		{
			for(EntitySelectorChangeListener listener : listeners)
			{
				listener.entitiesAdded(added);
				listener.entitiesRemoved(removed);
			}
			Collections.sort(entities, DisplayNameComparator.IGNORE_CASE);
		}
		
	}

	public void addSelectorChangeListener(EntitySelectorChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeSelectorChangeListener(EntitySelectorChangeListener listener)
	{
		listeners.remove(listener);
	}
}
