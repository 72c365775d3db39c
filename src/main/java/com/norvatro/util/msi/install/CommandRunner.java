package com.norvatro.util.msi.install;

import java.io.IOException;

/**
 * Runs commands for the installer
 */
public interface CommandRunner
{
    /**
     * Installs an MSI
     * 
     * @param msiFile the (partial) path to the msi file
     * 
     * @return the errorcode of the msi installation 
     * 
     * @throws IOException in case of problems
     */
    public int installMsi(String msiFile) throws IOException;

    /**
     * Executes an executable with the given arguments
     * 
     * @param executable the (partial) path to the executable
     * @param arguments the arguments to the executable
     * 
     * @return the errorcode of the execution
     * 
     * @throws IOException in case of problems
     */
    public int execCommand(String executable, String arguments) throws IOException;
}
