/*
 * Opens a program that shows the role overview of one unit as a pane, titled with the localized
 * roles keyword, a dash and the unit's name, for example "Roles - Sales".
 */
package com.norvatro.ricli.program.studio.usermanagement.role;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

public class RoleManagementProgram extends AbstractProgram {

    private Unit unit;

    private RoleOverviewController roleOverviewController;

    public RoleManagementProgram(Unit unit) {
        super(true, true);
        this.unit = unit;

        roleOverviewController = RoleOverviewController.createOverview(unit);
        roleOverviewController.getView().setPane(true);

        display.add(roleOverviewController.getView().getComponent());

        setTitle(KeywordConstants.ROLES_UCASE.getLocalized() + " - " + unit.getName());
    }

    public ImageReference getIcon() {
        // No icon is supplied for this program.
        return null;
    }

    public Unit getUnit() {
        return unit;
    }

}
