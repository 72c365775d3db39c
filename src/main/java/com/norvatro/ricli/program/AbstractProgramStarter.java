package com.norvatro.ricli.program;

/**
 * A ProgramStarter used to open non-singleton programs.
 */
 public abstract class AbstractProgramStarter implements ProgramStarter {
    public abstract IProgram getProgram();

    public abstract boolean isSameProgram(IProgram existingProgram);

    /**
     * Does nothing by default; override this to act on a matching program that is already open.
     */
    public void openExistingProgram(IProgram existingProgram) {
        // noop by default.
    }
}
