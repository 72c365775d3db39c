package com.norvatro.util.msi.install.impl;

import com.norvatro.util.msi.install.InstallChecker;
import com.norvatro.util.msi.registry.DarwinConvertor;
import com.norvatro.util.msi.util.ExecHelper;
import com.norvatro.util.msi.util.FileHelper;
import com.roxes.win32.Registry;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Fetches various values to determine install properties
 */
public class DefaultInstallChecker implements InstallChecker
{
    /**
     * MSI install state for not installed
     */
    private static final String INSTALLSTATE_UNKNOWN = "-1";
    
    /**
     * MSI install state for all users
     */
    private static final String INSTALLSTATE_ALL_USERS = "3";
    
    /**
     * MSI install state for the current user
     */
    private static final String INSTALLSTATE_CURRENT_USER = "5";
    
    /**
     * Base directory where all the products to check are saved
     */
    private final File baseDir;
    
    /**
     * Constructs the class
     * 
     * @param baseDir the base directory where all the products to check are saved
     */
    public DefaultInstallChecker(File baseDir)
    {
        this.baseDir = baseDir;
    }
    
    /** 
     * {@inheritDoc}
     */ 
    public String getRegistryValue(String registryKey, String value)
    {
        // A null or empty key is rejected before any registry access.
        if (registryKey == null || registryKey.length() == 0)
            throw new IllegalArgumentException("registryKey cannot be null or empty");

        // The first backslash-separated segment names the hive and the rest is the subkey.
        Registry registry = getRegistry(registryKey);
        
        // Return the value if the (sub)key exists
        if (registry.exists() && hasValue(registry, value))
            return registry.getStringValue(value);

        // There is no subkey
        return null;        
    }

    /** 
     * {@inheritDoc}
     */ 
    public String checkMsiProduct(String productCode)
    {
        // Installer Products keys are named by the packed form of the product code, not the braced
        // GUID.
        String packedProductCode = DarwinConvertor.convertToPacked(productCode);
        
        // Check HKCU (hive id 0x80000001)
        Registry registry = new Registry(-2147483647, "Software\\Microsoft\\Installer\\Products\\" + packedProductCode);
        
        // The per-user key is checked first, so a product registered both per-user and per-machine
        // reports "5".
        if (registry.exists())
        {
            // Used
            return INSTALLSTATE_CURRENT_USER;
        }
        
        // Check HKLM (hive id 0x80000002)
        Registry allUsersRegistry = 
            new Registry(
                    -2147483646, 
                    "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Installer\\UserData\\S-1-5-18\\Products\\" + packedProductCode);

        // Per-machine installs are recorded under the LocalSystem SID S-1-5-18.
        if (allUsersRegistry.exists())
        {
            // Used
            return INSTALLSTATE_ALL_USERS;
        }
        
        // Found in neither location.
        return INSTALLSTATE_UNKNOWN;
    }

    /**
     * Determine whether the registry has the named value
     * 
     * @param registry the registry to check
     * @param valueName the name of the value
     * 
     * @return true if the registry has the named value, false otherwise
     */
    private boolean hasValue(Registry registry, String valueName)
    {
        // Each value name is compared with an exact, case-sensitive equals.
        for (Iterator<String> iterator = registry.valueNames(); iterator.hasNext(); )
        {
            if (valueName.equals(iterator.next()))
                return true;
        }
        
        return false;        
    }

    /**
     * Returns the registry described by <code>registryKey</code>
     * 
     * @param registryKey the identifier of the registry to return
     * 
     * @return the registry described by <code>registryKey</code>
     */
    private Registry getRegistry(String registryKey)
    {
        // "HKLM\Software\X" splits into hive "HKLM" and subkey "Software\X". A key without a
        // backslash opens the hive root.
        int pos = registryKey.indexOf('\\');
        
        if (pos != -1)
        {
            String sHKey = registryKey.substring(0, pos);
            String tail = registryKey.substring(pos + 1);
            
            return new Registry(getHive(sHKey), tail);
        }

        // Complete key is hive only
        return new Registry(getHive(registryKey));
    }
    
    /**
     * Returns the id of the hive represented by <code>hiveAbbrev</code>
     * 
     * @param hiveAbbrev the abbreviation of the hive
     * 
     * @return the id of the hive represented by <code>hiveAbbrev</code>
     */
    private int getHive(String hiveAbbrev)
    {
        // Windows predefined hive ids 0x80000000 - 0x80000003
        if ("HKCR".equals(hiveAbbrev))
            return Integer.MIN_VALUE;
        // Hive ids as signed ints: 0x80000000 is Integer.MIN_VALUE (-2147483648), and each
        // following hive adds one. Abbreviations must match exactly in upper case.
        if ("HKCU".equals(hiveAbbrev))
            return -2147483647;
        if ("HKLM".equals(hiveAbbrev))
            return -2147483646;
        if ("HKU".equals(hiveAbbrev))
            return -2147483645;
        
        throw new IllegalArgumentException("Unsupported hive identifier: " + hiveAbbrev);
    }

    /** 
     * {@inheritDoc}
     */ 
    public String getReturnCode(String executable, String arguments) throws IOException
    {
        File execFile = FileHelper.getFile(baseDir, executable);
        String command = "\"" + execFile.getAbsolutePath() + "\" " + arguments;
        
        // The exit code is returned as decimal text so conditions can compare it as a property,
        // e.g. exit 3010 becomes "3010".
        return Integer.toString(ExecHelper.exec(command));
    }
}
