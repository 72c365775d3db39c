package com.norvatro.util.msi;

import java.io.File;

/**
 * Obtains the log about an administrative install of an MSI
 */
public class PropertyLogObtainer
{
    /**
     * Main
     * 
     * @param args program arguments
     * 
     * @throws Exception in case of unexpected problems
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
            printUsageAndExit();
        
        // Parse arguments
        File msiFile = new File(args[0]);
        // /lp makes msiexec write property values into this log, which is the input
        // PropertyExtractor parses.
        File msiLogFile = new File(args[1]);
        
        // Validate arguments
        if (!msiFile.exists())
            printUsageAndExit();
        
        // Run an administrative install of the MSI, logging its properties
        Process installProc = Runtime.getRuntime().exec(new String[] {
                "msiexec", "/a", msiFile.getAbsolutePath(), "/passive", "/lp", msiLogFile.getAbsolutePath()});
            
        // Wait until it completes and check if the install succeeded
        int exitCode = installProc.waitFor();
        
        // A nonzero exit is only reported on stderr. The program still returns normally
        // afterwards.
        if (exitCode != 0)
            System.err.println("Failed, error code is: " + exitCode);     
    }
    
    /**
     * Prints the usage and exits with an error
     */
    private static void printUsageAndExit()
    {
        printUsage();
        System.exit(-1);
    }
    
    /**
     * Prints the program's usage to std.out
     */
    private static void printUsage()
    {
        System.out.println("Usage java " + PropertyLogObtainer.class.getName() + " <msiFile> <msiLogFile>\n");
        System.out.println("  <msiFile>\t: MSI file");
        System.out.println("  <msiLogFile>\t: file to write the MSI log to");
    }    
}
