/*
 * Fills the roles group of a unit's properties with the role assignment overview for that unit;
 * any other extension point or object is ignored.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties;

import com.norvatro.domain.IDomainObject;
import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;
import com.norvatro.ricli.program.studio.usermanagement.role.assignment.RoleAssignmentOverviewController;

public class UnitRoleAssignmentsProvider implements PropertiesProvider {

    @Override
    public void provideProperties(IDomainObject o,
            String extensionPointIdentifier, PropertiesGroup group,
            SaveHookSupport propertiesConfig) {

        // Calling equals on the literal lets a null identifier simply fail the check.
        if ("com.norvatro.usermanagement.unit.properties.roles".equals(extensionPointIdentifier) && o instanceof Unit) {
            // The same unit is passed twice, once as the generic domain object and once as the
            // typed unit.
            AbstractTitledCanvas component = RoleAssignmentOverviewController.createOverview(o, (Unit) o).getView().getComponent();

            group.addComponent(null, component);

        }
    }

}
