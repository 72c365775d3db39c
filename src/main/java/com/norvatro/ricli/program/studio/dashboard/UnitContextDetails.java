/*
 * Builds a sidebar details section for a studio unit, headed by a localized title and a header
 * icon, with one label each for the unit's name and for its user, group, child-unit and workspace
 * counts.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Label;

/**
 * Displays a number of details about the currently selected unit in studio.
 */
public class UnitContextDetails extends AbstractDetailsSidebarSection {

    /**
     * Creates a new <code>UnitContextDetails</code> object.
     *
     * @param unit the unit whose details are shown.
     */
    public UnitContextDetails(final Unit unit) {
        super(KeywordConstants.STUDIO_DASHBOARD_UNIT_CONTEXT_TITLE.getLocalized(), RicliImages.ICON_FILEDETAILS_HEADER.getImage());
        // Marks the section as selected as soon as it is created, before any detail labels are
        // added.
        setItemSelected(true);
        addDetailComponent(new Label(KeywordConstants.STUDIO_DASHBOARD_UNIT_CONTEXT.getLocalized(unit.getDisplayName())));
        addDetailComponent(new Label(KeywordConstants.STUDIO_DASHBOARD_UNIT_CONTEXT_USERS.getLocalized(unit.getUserCount())));
        addDetailComponent(new Label(KeywordConstants.STUDIO_DASHBOARD_UNIT_CONTEXT_GROUPS.getLocalized(unit.getGroupCount())));
        // Child units are counted as the size of the returned collection; every value here is read
        // once in the constructor, so the labels keep that snapshot.
        addDetailComponent(new Label(KeywordConstants.STUDIO_DASHBOARD_UNIT_CONTEXT_UNITS.getLocalized(unit.getUnits().size())));
        addDetailComponent(new Label(KeywordConstants.STUDIO_DASHBOARD_UNIT_CONTEXT_WORKSPACES.getLocalized(WorkspaceFactoryImpl.getInstance().countUnitWorkspaces(unit))));
    }
}
