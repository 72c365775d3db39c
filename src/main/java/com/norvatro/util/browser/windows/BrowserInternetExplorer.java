/*
 * Wraps a browser launch command read from the App Paths registry entry, ending in the -nohome
 * flag. Identity, hashing and registry matching all rely only on the constant key.
 */
package com.norvatro.util.browser.windows;

import com.norvatro.assistant.config.browser.BrowserOnWindows;
import com.norvatro.util.browser.ExecBasedBrowser;
import com.roxes.win32.Registry;

public class BrowserInternetExplorer extends ExecBasedBrowser implements BrowserOnWindows {

    private final String openCommand;

    public BrowserInternetExplorer(String openCommand) {
        this.openCommand = openCommand;
    }

    public String getName() {
        return "Internet Explorer";
    }

    public String getKey() {
        return "IExplore";
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with different open commands are still equal, since only the key is
        // compared; this stays consistent with hashCode.
        return ((o instanceof BrowserInternetExplorer) &&
                (((BrowserInternetExplorer)o).getKey().equals(getKey())));
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    protected String getOpenCommand() {
        return openCommand;
    }

    public boolean matchRegistryValue(String regValue) {
        return getKey().equals(regValue);
    }

    /**
     * The result is a string concatenation and so is never null, so the factory registers this
     * browser whenever this lookup returns rather than throws.
     */
    public static String findOpenCommand() {
        // HKEY_LOCAL_MACHINE
        Registry appPathsReg = new Registry(-2147483646,
                                            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\IEXPLORE.EXE");
        String exePath = appPathsReg.getStringValue("");
        return exePath + " -nohome ";
    }

}
