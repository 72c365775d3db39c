/*
 * Starts the shell program: each getProgram call builds a new ShellProgram, any ShellProgram
 * counts as the same program, and reopening an existing one does nothing.
 */
package com.norvatro.workplace.shell.tui;

import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramStarter;

public class ShellProgramStarter implements ProgramStarter {

    @Override
    public IProgram getProgram() {
        return new ShellProgram();
    }

    @Override
    public boolean isSameProgram(IProgram program) {        
        return program instanceof ShellProgram;
    }

    @Override
    public void openExistingProgram(IProgram program) {
        
    }

}
