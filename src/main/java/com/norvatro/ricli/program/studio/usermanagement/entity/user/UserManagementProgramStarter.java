/*
 * Creates user-management programs for a single unit. isSameProgram treats a program as the same
 * only when it is a UserManagementProgram whose unit equals this starter's unit.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

public class UserManagementProgramStarter extends AbstractProgramStarter {

    private Unit unit;

    public UserManagementProgramStarter(Unit unit) {
        this.unit = unit;
    }

    @Override
    public IProgram getProgram() {
        // Each call builds a new program with its own overview and models.
        return new UserManagementProgram(unit);
    }

    @Override
    public boolean isSameProgram(IProgram program) {
        if (program instanceof UserManagementProgram) {
            UserManagementProgram mp = (UserManagementProgram) program;
            // Programs for different units are distinct, compared through Unit.equals.
            return mp.getUnit().equals(unit);
        }
        return false;
    }

}
