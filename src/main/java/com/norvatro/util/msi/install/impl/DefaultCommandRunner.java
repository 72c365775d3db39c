package com.norvatro.util.msi.install.impl;

import com.norvatro.util.msi.install.CommandRunner;
import com.norvatro.util.msi.util.ExecHelper;
import com.norvatro.util.msi.util.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * Runs commands for products on a Windows filesystem
 * 
 */
public class DefaultCommandRunner implements CommandRunner
{
    // MSI command arguments
    private static final String MSI_ARGUMENT_QUIET = "/quiet";
    /**
     * msiexec switches: /i installs the package, /l logs to the file that follows, /quiet shows no
     * UI.
     */
    private static final String MSI_ARGUMENT_INSTALL = "/i";
    private static final String MSI_ARGUMENT_LOGGING = "/l";
    
    /**
     * Base directory where all the products to install are saved
     */
    private File baseDir;
    
    /**
     * Directory to save the logs
     */
    private File logDir;
    
    /**
     * Constructs the class
     * 
     * @param baseDir the base directory where all the products to install are saved
     */
    public DefaultCommandRunner(File baseDir)
    {
        this.baseDir = baseDir;
    }
    
    /**
     * Sets the logDir
     * 
     * @param logDir the logDir
     */
    public void setLogDir(File logDir)
    {
        // Optional. Logging only happens when this is set and is an existing directory.
        this.logDir = logDir;
    }
    
    /**
     * Returns the baseDir
     * 
     * @return the baseDir
     */
    public File getBaseDir()
    {
        return baseDir;
    }
    
    /** 
     * {@inheritDoc}
     */     
    public int installMsi(String msiName) throws IOException
    {
        // Find MSI
        String msiPath = FileHelper.getFile(baseDir, msiName).getAbsolutePath();
        
        // Check if we need to obtain a log
        if (logDir != null && logDir.isDirectory())
        {
            // msiName may include subdirectories, so "sub/app.msi" logs to logDir/sub/app.msi.log.
            // mkdirs creates logDir/sub first.
            File logFile = new File(logDir, msiName + ".log");
            logFile.getParentFile().mkdirs();
            
            // Use log
            return execMsi(
                    MSI_ARGUMENT_INSTALL, msiPath, 
                    MSI_ARGUMENT_QUIET, 
                    MSI_ARGUMENT_LOGGING, logFile.getAbsolutePath());
        }
        
        // No log
        return execMsi(MSI_ARGUMENT_INSTALL, msiPath, MSI_ARGUMENT_QUIET);
    }
    
    /**
     * Executes msiexec with the given arguments.
     * 
     * Override this method to change the way to MSI is executed
     * 
     * @param msiArgs the arguments to msiexec
     * 
     * @return the errorcode of msiexec
     * 
     * @throws IOException in case of problems
     */     
    protected int execMsi(String... msiArgs) throws IOException
    {
        // Both the logged and unlogged installs go through here, so an override changes both.
        return ExecHelper.execCommand("msiexec", msiArgs);
    }

    /** 
     * {@inheritDoc}
     */     
    public int execCommand(String command, String arguments) throws IOException
    {
        String executable = FileHelper.getFile(baseDir, command).getAbsolutePath();

        // The executable path is quoted so spaces in it keep it one token. The arguments are
        // appended exactly as given.
        return ExecHelper.exec("\"" + executable + "\" " + arguments);
    }
}
