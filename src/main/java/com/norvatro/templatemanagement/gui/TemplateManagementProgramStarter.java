/*
 * Tells the program framework how to start template management: each start creates a new program,
 * and any existing TemplateManagementProgram instance counts as the same program.
 */
package com.norvatro.templatemanagement.gui;

import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramStarter;

public class TemplateManagementProgramStarter implements ProgramStarter {

    @Override
    public IProgram getProgram() {
        return new TemplateManagementProgram();
    }

    @Override
    public boolean isSameProgram(IProgram program) {
        return program instanceof TemplateManagementProgram;
    }

    @Override
    public void openExistingProgram(IProgram program) {
    }

}
