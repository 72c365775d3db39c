/*
 * Creates unit management programs for one unit and tells whether an open program already shows
 * that unit, comparing units with equals.
 */
package com.norvatro.ricli.program.studio.selectors.unit;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

public class UnitManagementProgramStarter extends AbstractProgramStarter {

    private Unit unit;

    /**
     * @param unit the <code>Unit</code> associated with this program
     */
    public UnitManagementProgramStarter(Unit unit) {
        this.unit = unit;
    }

    @Override
    public UnitManagementProgram getProgram() {
        return new UnitManagementProgram(unit);
    }

    public boolean isSameProgram(IProgram program) {
        if (program instanceof UnitManagementProgram) {
            UnitManagementProgram cmp = (UnitManagementProgram) program;
            // Only a UnitManagementProgram holding an equal unit counts as the same program; any
            // other program type gives false.
            return cmp.getUnit().equals(unit);
        } else {
            return false;
        }
    }
}
