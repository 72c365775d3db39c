/*
 * Renders an entity list item by choosing one of four item renderers from either the item's own
 * class or the type of the entity it holds. A bare entity is first wrapped in the matching item
 * type. Unit is tested first, then group, then user, and anything else goes to the system
 * renderer. The three constructor flags pass unchanged to the unit, group and user renderers,
 * while the system renderer takes none.
 */
package com.norvatro.ricli.components.render.list;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.DefaultGroupItemRenderer;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.GroupItem;
import com.norvatro.ricli.program.studio.usermanagement.entity.system.DefaultSystemItemRenderer;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.DefaultUnitItemRenderer;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.UnitItem;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.DefaultUserItemRenderer;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.UserItem;

import nextapp.echo.app.Component;

public class EntityListItemRenderer implements ListItemRenderer<EntityItem> {

	/**
	 * Fallback renderer for items that match none of the unit, group or user checks; it receives
	 * the item unwrapped.
	 */
	private DefaultSystemItemRenderer systemRenderer;
	private DefaultUnitItemRenderer unitRenderer;
	private DefaultGroupItemRenderer groupRenderer;
	private DefaultUserItemRenderer userRenderer;

	public EntityListItemRenderer(boolean useTooltip, boolean showInline,
		boolean externalAware) {
		systemRenderer = new DefaultSystemItemRenderer();
		unitRenderer = new DefaultUnitItemRenderer(useTooltip, showInline,
				externalAware);
		groupRenderer = new DefaultGroupItemRenderer(useTooltip, showInline,
				externalAware);
		userRenderer = new DefaultUserItemRenderer(useTooltip, showInline,
				externalAware);
	}

	public EntityListItemRenderer() {
		// Defaults to no tooltip, inline display, and no external awareness.
		this(false, true, false);
	}

	public Component createComponent(EntityItem item, int index, boolean isSelected) {
		Component component;
		Entity entity=item.getEntity();
		// Because the unit test runs first, an entity that matches both the unit and group
		// interfaces is rendered as a unit.
		if (item instanceof UnitItem || entity instanceof com.norvatro.plugins.usermanagement.unit.api.Unit) {
			// An existing UnitItem is reused as is; otherwise the entity is wrapped together with
			// the item's context so the unit renderer always gets a UnitItem.
			UnitItem companyItem = item instanceof UnitItem? (UnitItem)item :
			   new UnitItem((com.norvatro.plugins.usermanagement.unit.api.Unit)entity,item.getContext());
			component = unitRenderer.createComponent(companyItem, index, isSelected);
		} else if (item instanceof GroupItem || entity instanceof com.norvatro.plugins.usermanagement.group.api.Group) {
			GroupItem groupItem = item instanceof GroupItem? (GroupItem)item :
				   new GroupItem((GroupImpl)entity,item.getContext());
			component = groupRenderer.createComponent(groupItem, index, isSelected);
		} else if (item instanceof UserItem || entity instanceof User) {
			// Unlike the unit and group branches, a bare user is wrapped with its own unit rather
			// than with the item's context.
			UserItem userItem=item instanceof UserItem? (UserItem)item: new UserItem((User)entity,entity.getUnit());
			component = userRenderer.createComponent(userItem, index, isSelected);
		} else {
			component = systemRenderer.createComponent(item, index, isSelected);
		}
		return component;
	}
}
