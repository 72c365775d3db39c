/*
 * Reads an MSI log as UTF-16 text, keeps each "Property(S): name = value" line whose name is in a
 * comma-separated list, and writes those pairs to a Java properties file. main checks the three
 * arguments, scans the log line by line into a Properties object, then stores it. A wrong argument
 * count or a missing log file prints usage and ends the process.
 */
package com.norvatro.util.msi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts property values from a MSI log file
 */
public class PropertyExtractor
{
    /**
     * Both groups are greedy, so in "Property(S): A = B = C" group 1 is "A = B" and group 2 is
     * "C"; matches() needs the whole line to fit.
     */
    private static final Pattern propertyPattern = Pattern.compile("Property\\(S\\): (.*) = (.*)");
    
    /**
     * Main
     * 
     * @param args program arguments
     * 
     * @throws IOException in case of IO problems
     */
    public static void main(String[] args) throws IOException
    {        
        // Checked before indexing so args[0] to args[2] exist.
        if (args.length != 3)
            printUsageAndExit();
        
        // Parse arguments
        File msiLogFile = new File(args[0]);
        String propertyDestFile = args[1];
        String propertyStringList = args[2];
        
        // Validate arguments
        if (!msiLogFile.exists())
            printUsageAndExit();
        
        // Fetch properties
        List<String> propertyList = Arrays.asList(propertyStringList.split(","));
        
        Properties result = new Properties();
        // The UTF-16 decoder picks byte order from the file's byte-order mark.
        BufferedReader reader = 
            new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(msiLogFile),
                            Charset.forName("UTF-16")));
        try
        {
            String line = null;
            
            while((line = reader.readLine()) != null)
            {
                Matcher matcher = propertyPattern.matcher(line);
                if (matcher.matches())
                {
                    String propertyName = matcher.group(1);
                    // Names are compared exactly, so in a list like "A, B" the entry " B" never
                    // matches; a repeated name keeps its last value.
                    if (propertyList.contains(propertyName))
                        result.setProperty(propertyName, matcher.group(2));
                }
            }
        }
        finally
        {
            // In finally so the file is released even when reading throws.
            reader.close();
        }
        
        // Write properties
        FileOutputStream out = new FileOutputStream(propertyDestFile);
        // store escapes keys and values and writes the comment line followed by a timestamp line.
        result.store(out, "Plugin properties");            
        out.close();            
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
        System.out.println("Usage java " + PropertyExtractor.class.getName() + " <msiLogFile> <propertyDestFile> <propertyList>\n");
        System.out.println("  <msiLogFile>\t: log file of the MSI administrative install");
        System.out.println("  <propertyDestFile>\t: property file to write properties to");
        System.out.println("  <propertyList>\t: a comma separated list of properties to extract");
    }
    
}
