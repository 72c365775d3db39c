/*
 * Pairs a group with the unit it is listed under, copies the group's description onto the item,
 * and keeps the typed group for renderers.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group;

import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;

public class GroupItem extends EntityItem{

	private GroupImpl group;

	public GroupItem(GroupImpl group, Unit context) {
		super(group, context);
		
		setDescription(group.getDescription());
		this.group = group;
	}
	
	public GroupImpl getGroup() {
		return group;
	}
	


}
