/*
 * Wraps a unit's group overview in a program window. The constructor builds the overview
 * controller, shows its view as a pane inside the display, and sets the title to the localized
 * "Groups" followed by the unit's name. On disposal, the base program is disposed first and the
 * controller afterwards.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

public class GroupManagementProgram extends AbstractProgram {

	private GroupOverviewController groupOverview;
	private Unit unit;
	
	public GroupManagementProgram(Unit unit) {
		super(true, true);
		this.unit = unit;
		
		groupOverview = GroupOverviewController.getOverview(unit);
		groupOverview.getView().setPane(true);
		
		display.add(groupOverview.getView().getComponent());
		
		setTitle(KeywordConstants.GROUPS_UCASE.getLocalized() + " - " + unit.getName());
	}

	public ImageReference getIcon() {
		// Returns null, so the program provides no icon.
		return null;
	}
	
	/**
	 * Used by the program starter to check whether an open program already shows this unit.
	 */
	public Unit getUnit() {
		return unit;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		groupOverview.dispose();
	}
	
}
