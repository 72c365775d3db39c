/*
 * Dialog that edits an entity's role assignments in the scope of the entity's own unit. The
 * constructor sets the title and fills an AssignRolesPanel with the roles for that unit. isDirty
 * reports pending additions or removals, and save writes them through the panel. The callback is
 * signalled only when the save succeeds.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity;

import com.norvatro.Transactional;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.AssignRolesPanel;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.services.language.KeywordConstants;

/**
 * Window for assigning standard roles to an entity.
 */
public class AssignStandardRolesWindow extends PropertiesWindow {
	static final long serialVersionUID = -11437395288485610L;

	private final Entity entity;
	private AssignRolesPanel assignRolesPanel;

	/**
	 * Create a roles dialog for the given entity.
	 * 
	 * @param entity the entity.
	 */
	public AssignStandardRolesWindow(final Entity entity) {
		this.entity = entity;
		setTitle(KeywordConstants.ROLE_ASSIGNMENTS_ON.getLocalized(entity.getDisplayName()));

		Unit unit = entity.getUnit();
		assignRolesPanel = new AssignRolesPanel(KeywordConstants.ROLE_ASSIGNMENTS.toString());

		// the entity's own unit is used as context
		assignRolesPanel.addRoles(unit, entity, unit);
		addToPropertiesPane(assignRolesPanel);
	}

	/**
	 * @see com.norvatro.ricli.components.properties.PropertiesWindow#isDirty()
	 */
	@Override
	public boolean isDirty() {
		// Dirty when the panel holds at least one pending addition or removal. With both empty,
		// the window counts as unchanged.
		return !assignRolesPanel.getAddedRoles().isEmpty()
		|| !assignRolesPanel.getRemovedRoles().isEmpty();
	}

	/**
	 * @see com.norvatro.ricli.components.properties.PropertiesWindow#save(com.norvatro.ricli.components.properties.PropertiesWindow.SaveCallback)
	 */
	@Override
	@Transactional
	public void save(final SaveCallback callback) {
		try {
			// Saves against entity.getUnit(), the same unit used when the panel was filled in the
			// constructor.
			assignRolesPanel.saveChanges(entity, entity.getUnit());
		} catch (Exception e) {
			// On failure the error is handed to RicliApp.throwable, and the early return skips
			// callback.succeeded, so the caller receives no success signal.
			RicliApp.throwable(e);
			return;
		}
		callback.succeeded();
	}
}
