/*
 * Starts the license program. Each getProgram call returns a new LicenseProgram, and isSameProgram
 * treats any LicenseProgram instance as a match.
 */
package com.norvatro.ricli.program.studio.tools.license;

import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;

/**
 * Launches program to manage the license.
 */
public class LicenseProgramStarter extends AbstractProgramStarter {
    @Override
    public IProgram getProgram() {
        return new LicenseProgram();
    }

    @Override
    public boolean isSameProgram(IProgram program) {
        return program instanceof LicenseProgram;
    }
}
