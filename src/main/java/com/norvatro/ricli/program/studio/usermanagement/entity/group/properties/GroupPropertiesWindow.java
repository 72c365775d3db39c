/*
 * Shows a tabbed dialog with a group's properties, members and roles. The constructor registers an
 * update listener for the group, then adds three tabs: a properties grid chosen by group type, a
 * member selector scoped to the context unit, and a roles overview. Member changes from the
 * selector go straight to the group through addMembers and removeMembers. Property edits stay in
 * the grid until save validates them, writes them and calls group.update. The title is the group's
 * display name plus the active tab's title, and it is refreshed on tab changes and on update
 * events.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group.properties;

import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.ExternalGroup;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.entityselector.ChainedEntityFilter;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.InvertedEntityFilter;
import com.norvatro.ricli.components.entityselector.UnitEntityFilter;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorOverview;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorOverviewController;
import com.norvatro.ricli.components.entityselector.listen.EntitySelectorChangeListener;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.usermanagement.entity.StandardRolesOverview;
import com.norvatro.ricli.program.studio.usermanagement.entity.StandardRolesOverviewController;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoRefreshHelper;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.extras.app.event.TabSelectionEvent;
import nextapp.echo.extras.app.event.TabSelectionListener;

/**
 * Properties dialog for group.
 * 
 */
public class GroupPropertiesWindow extends TabbedPropertiesWindow {
	private Group group;
	private SaveablePropertiesGrid groupProperties;
	private EntitySelectorOverviewController userOverviewController;
	private ChainedEntityFilter filter;
	/**
	 * Holds the listener registered with the event forwarder for this group.
	 */
	private RicliEventListener groupChangeListener;

	/**
	 * context is the unit the dialog is opened from. It can disable the internal grid when it
	 * differs from the group's unit, and it scopes both the member list and the roles.
	 */
	public GroupPropertiesWindow(Group group, Unit context) {
		super();
		this.group = group;

		// registering listeners
		RicliEventForwarder.getInstance().addClientEventListener(group, groupChangeListener = new UpdateListener(), RicliEvent.EventType.UPDATE);

		// add group properties tab
		groupProperties = getPropertiesGrid(group, context);
		addTab(KeywordConstants.PROPERTIES_UCASE.getLocalized(), groupProperties.getComponent());

		// add filter and members tab; share modes 2 and 3 include subunits
		boolean fullFilter = group.getShareMode() == 2 || group.getShareMode() == 3;
		// With share mode 0, fullFilter is false; with mode 2 or 3 it is true.
		UnitEntityFilter companyEntityFilter = new UnitEntityFilter(context, fullFilter);

		// Only current members that pass the unit filter appear in the initial list, so members
		// outside the scope are not shown.
		List<Entity> entities = new ArrayList<Entity>();
		for (Entity entity : group.getMembers()) {
			if (companyEntityFilter.match(entity)) {
				entities.add(entity);
			}
		}
		// Combines an inverted filter built from the group with the unit filter, and passes the
		// result to the selector overview.
		filter = new ChainedEntityFilter();
		filter.addEntityFilter(new InvertedEntityFilter(group));
		filter.addEntityFilter(companyEntityFilter);
		EntitySelectorModel entitySelectorModel = new EntitySelectorModel(context, entities);

		// The value is 39, or 47 once the 8 bit is added for full filtering.
		int flags = 39;
		if (fullFilter) {
			flags |= 8;
		}
		userOverviewController = EntitySelectorOverviewController.getOverview(entitySelectorModel, flags, filter, true);
		// Additions and removals reach the group object at once, not through the properties grid,
		// so isDirty and save do not cover them.
		entitySelectorModel.addSelectorChangeListener(new EntitySelectorChangeListener() {

			public void entitiesAdded(List<Entity> entities) {
				addMembers(entities);
			}

			public void entitiesRemoved(List<Entity> entities) {
				removeMembers(entities);
			}

		});
		EntitySelectorOverview overview = userOverviewController.getView();
		overview.setPane(true);
		// The check is on ExternalEntity, while the grid choice below tests ExternalGroup.
		if (group instanceof ExternalEntity) {
			overview.setManageEnabled(false);
		}
		addTab(KeywordConstants.MEMBERS_UCASE.getLocalized(), overview.getComponent());

		// add roles tab
		StandardRolesOverviewController controller = StandardRolesOverviewController.createStandardRoles(context, group);
		StandardRolesOverview standardRolesOverview = controller.getView();
		standardRolesOverview.setPane(true);
		addTab(KeywordConstants.ROLES_UCASE.getLocalized(), standardRolesOverview.getComponent());

		// add event listeners
		this.tabs.addTabSelectionListener(new TabSelectionListener() {
			public void tabSelected(TabSelectionEvent event) {
				refreshTitle();
			}
		});
		// Sets the first title only after all three tabs exist.
		refreshTitle();
	}

	/**
	 * ExternalGroup instances get the read-only grid; every other group gets the editable internal
	 * grid with the context unit.
	 */
	private SaveablePropertiesGrid getPropertiesGrid(Group group, Unit context) {
		if (group instanceof ExternalGroup) {
			return new ExternalGroupProperties((ExternalGroup) group);
		}
		return new InternalGroupProperties(group, context);
	}

	private void addMembers(List<Entity> entities) {
		for (Entity entity : entities) {
			group.addMember(entity);
		}
	}

	private void removeMembers(List<Entity> entities) {
		for (Entity entity : entities) {
			group.removeMember(entity);
		}
	}

	private void refreshTitle() {
		refreshTitle(group);
	}

	/**
	 * Takes the group as a parameter so the update listener can pass a reloaded instance. For
	 * example, a group named Sales with the members tab active gives "Sales - " followed by that
	 * tab's title.
	 */
	private void refreshTitle(Group group) {
		setTitle(group.getDisplayName() + " - " + getActiveTabTitle());
	}

	/**
	 * 
	 * @see com.norvatro.ricli.components.properties.TabbedPropertiesWindow#isDirty()
	 */
	@Override
	public boolean isDirty() {
		// Reflects only the properties grid; membership changes never make the window dirty.
		return groupProperties.isChanged();
	}

	/**
	 * 
	 * @see com.norvatro.ricli.components.properties.PropertiesWindow#save(com.norvatro.ricli.components.properties.PropertiesWindow.SaveCallback)
	 */
	@Override
	public void save(PropertiesWindow.SaveCallback callback) {
		// When validation fails it returns without calling the callback. When update throws, the
		// error goes to RicliApp and the callback is likewise skipped. The callback runs only
		// after a successful update.
		if (groupProperties.doValidation()) {
			groupProperties.save();
			try {
				group.update();
			}
			catch (Exception e) {
				RicliApp.throwable(e);
				return;
			}
			callback.succeeded();
		}
	}

	private class UpdateListener implements RicliEventListener {
		public void eventPerformed(RicliEvent event) {
			DaoRefreshHelper helper = ServiceLocator.getService(DaoRefreshHelper.class);
			// Titles from the reloaded instance, but the group field is not replaced, so a later
			// tab switch titles from the held instance again.
			Group freshinstance = helper.getFreshInstance(group);
			refreshTitle(freshinstance);
		}
	}
}
