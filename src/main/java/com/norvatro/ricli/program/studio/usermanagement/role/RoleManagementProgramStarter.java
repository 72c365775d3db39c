/*
 * Creates role management programs for one unit and recognises an open program that already shows
 * the same unit.
 */
package com.norvatro.ricli.program.studio.usermanagement.role;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

public class RoleManagementProgramStarter extends AbstractProgramStarter {

    private Unit unit;

    public RoleManagementProgramStarter(Unit unit) {
        this.unit = unit;
    }

    @Override
    public RoleManagementProgram getProgram() {
        return new RoleManagementProgram(unit);
    }

    public boolean isSameProgram(IProgram program) {
        if (program instanceof RoleManagementProgram) {
            RoleManagementProgram mp = (RoleManagementProgram) program;
            // Any other program type, or a role program for a different unit, counts as not the
            // same program.
            return mp.getUnit().equals(unit);
        }
        return false;
    }

}
