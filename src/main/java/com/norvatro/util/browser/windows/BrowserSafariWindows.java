/*
 * Windows variant of BrowserSafari that is found by checking a fixed install path rather than the
 * registry.
 */
package com.norvatro.util.browser.windows;

import com.norvatro.assistant.config.browser.BrowserOnWindows;
import com.norvatro.util.browser.BrowserSafari;

import java.io.File;

public class BrowserSafariWindows extends BrowserSafari implements BrowserOnWindows {

    public BrowserSafariWindows(String openCommand) {
        super(openCommand);
    }

    static String findOpenCommand() {
        File safariExe = new File("c:/program files/Safari/Safari.exe");
        // A missing path, or one that is not a regular file, yields null, so the factory skips
        // registration.
        if (!safariExe.isFile()) {
            return null;
        }
        return safariExe.getAbsolutePath() + " -url ";
    }

    public boolean matchRegistryValue(String value) {
        return getKey().equals(value);
    }

}
