/*
 * Opens the LDAP management program for one user-management unit: getProgram builds a fresh
 * LDAPProgram for the stored unit, and isSameProgram matches a program to this starter by that
 * same unit.
 */
package com.norvatro.ricli.program.studio.tools.ldap;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

/**
 * A starter for LDAPProgram instances.
 * 
 */
public class LDAPProgramStarter extends AbstractProgramStarter {

    private final Unit unit;

    
    /**
     * Creates a new LDAP program starter
     * @param unit
     */
    public LDAPProgramStarter(final Unit unit) {
        this.unit = unit;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IProgram getProgram() {
        return new LDAPProgram(unit);
    }

    /** {@inheritDoc} */
    public boolean isSameProgram(final IProgram program) {
        // A program counts as the same only if it is an LDAPProgram and its context unit equals
        // this starter's unit, so each unit gets its own match.
        return (program instanceof LDAPProgram) && ((LDAPProgram)program).getContextUnit().equals(unit);
    }

}
