package com.norvatro.ooo.conn.impl.installer;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Help for QuickStarter threatment.
 */
public class QuickStarterHelper {
    private static final Logger logger = Logger.getLogger(QuickStarterHelper.class);

    /**
     * Does the quickstarter exists?
     *
     * @param programPath path of installation
     * @return true if the QuickStart.exe exists
     */
    public static boolean hasQuickStarter(File programPath) {
        File quickStarter = getQuickStarter(programPath);
        return quickStarter.exists();
    }

    /**
     * Gets the QuickStarter instance.
     *
     * @param programPath path of the installation
     * @return QuickStarter
     */
    public static File getQuickStarter(File programPath) {
        // Only looks directly inside programPath, not in subdirectories. A null programPath
        // resolves against the working directory.
        return new File(programPath, "QuickStart.exe");
    }

    /**
     * Quite the QuickStarter.
     *
     * @param programPath path of the installation
     * @return true if quick starter is quit
     */
    public static boolean stopQuickStarter(File programPath) {
    	
    	if(logger.isDebugEnabled())
    		logger.debug("Try to stop quickstarter.");
    	
        // A null path gives false instead of a File resolved against the working directory.
        if (programPath == null) {
        	logger.debug("Program path is null, so cannot stop QuickStarter.");
            return false;
        }
        
        try {        	
            File quickStarter = getQuickStarter(programPath);
            if (!quickStarter.exists()) {
            	if(logger.isDebugEnabled())
            		logger.debug("This system has no QuickStarter.");
                // No executable means nothing is running to stop, so this counts as success rather
                // than failure.
                return true;
            }

            if(logger.isDebugEnabled())
            	logger.debug("QuickStarter exe: " + quickStarter);
            
            // pass the path as a single argument so installation paths with spaces work
            Process process = Runtime.getRuntime().exec(new String[] { quickStarter.getAbsolutePath(), "-killtray" });
            // Blocks with no timeout until the QuickStarter process exits, and only exit code 0
            // counts as a successful quit.
            int result;
            try {
                result = process.waitFor();
            } finally {
                process.getOutputStream().close();
                process.getInputStream().close();
                process.getErrorStream().close();
            }

            if (result == 0) {
            	if(logger.isDebugEnabled())
            		logger.debug("Quickstarter succesfull quit.");
                return true;
            } else {
            	if(logger.isDebugEnabled())
            		logger.debug("Exit code of quickstarter kill: " + process.exitValue());
            	
                return false;
            }
        } catch (IOException e) {
        	// Launch failures and interrupted waits are logged and reported as not stopped.
        	logger.error(e.getMessage(), e);
            return false;
        } catch (InterruptedException e) {
        	logger.error(e.getMessage(), e);
            return false;
        }
    }
}
