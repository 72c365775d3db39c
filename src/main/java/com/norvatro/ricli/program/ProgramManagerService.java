package com.norvatro.ricli.program;

/**
 * Manages the opened programs.
 */
 public interface ProgramManagerService {
    /**
     * Open a new program (or choose an existing one depending on factory).
     */
    public void addProgram(ProgramStarter programStarter);

    /**
     * Open a new program.
     *
     * @param shouldActivate if true, this program is activated immediately.
     */
    public void addProgram(ProgramStarter programStarter, boolean shouldActivate);

    /**
     * Return an instance of a new program for the given starter or an existing one, if not applicable.
     *
     * @return instance of a program for the given starter or an existing one, returns null if invalid starter was passed
     */
    public IProgram getStartedProgram(ProgramStarter programStarter);

    /**
     * Removes by starter; the overload below removes a specific program instance, which is what
     * CloseProgramAction uses.
     */
    public void removeProgram(ProgramStarter programStarter);

    /**
     * Make this program the active program.
     */
    public void setActive(IProgram program);

    /**
     * Remove this program.
     */
    public void removeProgram(IProgram program);
}
