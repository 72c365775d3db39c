package com.norvatro.ricli.program;

/**
 * Represents an object capable of starting a program.
 * This exists to keep the program manager from containing knowledge of specific types of programs. The program is instantiated
 * by this starter class. If the program is a singleton, the program will open that singleton instead of creating a new one.
 */
 public interface ProgramStarter {
    /**
     * A non-singleton program may need to open an existing program if it was opened again from the program manager.
     */
    public void openExistingProgram(IProgram program);

    /**
     * Return a new instance of an existing program.
     */
    public IProgram getProgram();

    /**
     * Called by the program manager to determine if this is considered the same program, and to not open a new one but open the singleton one.
     */
    public boolean isSameProgram(IProgram program);
}
