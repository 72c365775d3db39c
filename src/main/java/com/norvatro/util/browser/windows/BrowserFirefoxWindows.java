/*
 * Finds the browser executable through the Windows registry and builds a command prefix ending in
 * the -url flag. It identifies the browser as the system default when its key equals the registry
 * value.
 */
package com.norvatro.util.browser.windows;

import com.norvatro.assistant.config.browser.BrowserOnWindows;
import com.norvatro.util.browser.BrowserFirefox;
import com.roxes.win32.Registry;
import com.roxes.win32.Win32Exception;

import org.apache.log4j.Logger;

public class BrowserFirefoxWindows extends BrowserFirefox implements BrowserOnWindows {

    private static final Logger logger = Logger.getLogger(BrowserFirefoxWindows.class);

    public BrowserFirefoxWindows(String openCommand) {
        super(openCommand);
    }

    public static String findOpenCommand() {
        try {
            // HKEY_LOCAL_MACHINE
            Registry mozillaMainReg =
                    new Registry(-2147483646, "SOFTWARE\\Mozilla\\Mozilla Firefox");
            // Each missing key yields null, which the factory treats as not installed; a registry
            // error is logged and also yields null.
            if (!mozillaMainReg.exists()) {
                return null;
            }

            String currentVersion = mozillaMainReg.getStringValue("CurrentVersion");
            // The CurrentVersion value names the subkey under which the Main key for the installed
            // version is read.
            Registry currentFirefox = mozillaMainReg.openSubKey(currentVersion + "\\Main");
            if (!currentFirefox.exists()) {
                return null;
            }

            String exePath = currentFirefox.getStringValue("PathToExe");
            return exePath + " -url ";
        } catch (Win32Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    public boolean matchRegistryValue(String regValue) {
        // getKey comes from the superclass; a match needs exact, case-sensitive equality with the
        // registry string.
        return getKey().equals(regValue);
    }

}
