/*
 * An entity overview model prefilled with a group's members, which are fetched once at
 * construction. A bitmask of the INCLUDE_ flags decides which kinds of member are fetched. When no
 * unit is given, the group's own unit is used as the display context.
 */
package com.norvatro.ricli.components.entityselector.overview;

import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.util.math.BitMask;

public class GroupMemberOverviewItemModel extends EntityOverviewItemModel {
    /**
     * These are bit flags that can be combined. The default mask ORs all three into 7, so users,
     * groups and units are all included.
     */
    public static final int INCLUDE_USERS = 1;
    public static final int INCLUDE_GROUPS = 2;
    public static final int INCLUDE_UNITS = 4;

	public GroupMemberOverviewItemModel(Group group) {
		this(group, group.getUnit());
	}

	public GroupMemberOverviewItemModel(Group group, Unit unit) {
        this(group, new BitMask(INCLUDE_USERS | INCLUDE_GROUPS | INCLUDE_UNITS), unit);
    }

    public GroupMemberOverviewItemModel(Group group, BitMask filter) {
        this(group, filter, group.getUnit());
    }

	public GroupMemberOverviewItemModel(Group group, BitMask filter, Unit unit) {
		super(unit);
        EntityFetchControl fetchControl = new EntityFetchControlImpl();
        fetchControl.setReturnUnits(filter.get(INCLUDE_UNITS));
        fetchControl.setReturnGroups(filter.get(INCLUDE_GROUPS));
        // INCLUDE_GROUPS turns on both the group's own groups and shared groups, so the two cannot
        // be chosen separately.
        fetchControl.setReturnSharedGroups(filter.get(INCLUDE_GROUPS));
        fetchControl.setReturnUsers(filter.get(INCLUDE_USERS));
        // Members are loaded a single time here, so later changes to the group do not show up in
        // this model.
        super.addEntity(group.getEntities(fetchControl).getObjects());
	}
}
