/*
 * Links the role assignment overview to its model and opens a role management window for a given
 * unit when the edit button is pressed. The static factory builds the whole chain from a domain
 * object: mapping model, per-unit entity model, view and controller, with the view and controller
 * sharing one entity model.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.overview.AbstractOverviewController;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class RoleAssignmentOverviewController extends AbstractOverviewController<EntityRoleItemModel, EntityRoleMappingItem, RoleAssignmentOverview> {

    public RoleAssignmentOverviewController(EntityRoleItemModel model, RoleAssignmentOverview overview, final Unit unit) {
        super(model, overview);
        // The unit is captured by this listener, so every press opens the window for the unit
        // given at construction.
        overview.addManageButtonActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                manage(unit);
            }
        });
    }

    protected void manage(Unit unit) {
        // The window is given the same model this controller holds, so changes made there act on
        // the data the overview shows.
        EntityRoleManagementWindow window = new EntityRoleManagementWindow(getModel(), unit);
        EntityRoleManagementWindow.show(window);
    }

    public static RoleAssignmentOverviewController createOverview(IDomainObject domainObject, Unit unit)
    {
        RoleMappingItemModel model = new RoleMappingItemModel(domainObject);
        EntityRoleItemModel entityModel = new EntityRoleItemModel(model, unit);
        RoleAssignmentOverview overviewView = new RoleAssignmentOverview(entityModel);
        return new RoleAssignmentOverviewController(entityModel, overviewView, unit);
    }
}
