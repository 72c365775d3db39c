/*
 * Matches every entity except those equal to the entity given at construction.
 */
package com.norvatro.ricli.components.entityselector;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

public class InvertedEntityFilter implements EntityFilter
{
	private Entity entity;

	public InvertedEntityFilter(Entity entity)
	{
		this.entity = entity;
	}

	public boolean match(Entity entity)
	{
		return !(this.entity.equals(entity));
	}
}
