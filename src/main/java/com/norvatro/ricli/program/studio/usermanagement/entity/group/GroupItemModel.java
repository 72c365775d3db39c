/*
 * Pages the groups of one unit into GroupItems, sorted by entity name ascending and including
 * shared groups. It also turns forwarded client events into change notifications for the whole
 * model. The constructor subscribes to child-added, child-removed and update events for groups
 * under the unit. Each page load replaces the per-group update subscriptions with ones for the
 * groups just loaded, so only the latest page is watched individually.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group;

import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupItemModel extends AbstractPagedItemModel<GroupItem> implements RicliEventListener {
	
	private Unit unit;
	/**
	 * Holds the listener container for each group of the most recently loaded page, so that the
	 * next load can unsubscribe them.
	 */
	private Map<GroupImpl, RicliListenerContainer> listeners;
	
	public GroupItemModel(Unit unit) {
		this.unit = unit;
		this.listeners = new HashMap<GroupImpl, RicliListenerContainer>();
		
		RicliEventForwarder.getInstance().addClientEventListener(unit, GroupImpl.class, this, RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED, RicliEvent.EventType.UPDATE);
	}

	@Override
	protected List<GroupItem> loadItems(int from, int to) {
		// Unsubscribes the previous page's groups before fetching, so that groups no longer shown
		// stop producing notifications.
		for(RicliListenerContainer container : listeners.values()){
			RicliEventForwarder.getInstance().removeClientEventListener(container);
		}
		
		listeners.clear();
		
		EntityFetchControl control = new EntityFetchControlImpl();
		control.setReturnGroups(true);
		control.setReturnSharedGroups(true);
		control.setStartResult(from);
		// The from and to bounds are inclusive. For example, from 20 and to 39 give start 20 and
		// 20 results.
		control.setMaxResults(to - from + 1);
		control.setOrderStatementResolver(MemberObjectConstants.ORDER_RESOLVER);
		control.addOrder(MemberObjectConstants.SortField.ENTITY_NAME_ASC.getSort());
		
		List<Entity> groups = unit.getEntities(control).getObjects();
		List<GroupItem> result = new ArrayList<GroupItem>(groups.size());
		for(Entity g : groups){
			// The fetch asks only for groups and shared groups, so each entity is cast to
			// GroupImpl and registered for its own update events.
			result.add(new GroupItem( (GroupImpl)g, unit));
			listeners.put((GroupImpl)g, RicliEventForwarder.getInstance().addClientEventListener(g, this, RicliEvent.EventType.UPDATE));
		}
		
		return result;
	}

	@Override
	protected int loadTotalItemCount() {
		// The total comes from the unit's group count, not from the paged fetch.
		return unit.getGroupCount();
	}

	/**
	 * Every event, whatever its type or source, is reported as a change to the whole model.
	 */
	public void eventPerformed(RicliEvent event) {
		notifyListeners(new ItemModelChange<GroupItem>(this));
	}

}
