package com.norvatro.util.browser.solaris;

import com.norvatro.util.browser.BrowserFirefox;

import java.io.File;

/**
 * Firefox the Solaris Way
 * 
 */
public class BrowserFireFoxSolaris extends BrowserFirefox
{

    private static final String DEFAULT_FIREFOX_BIN = "/opt/sfw/lib/firefox/firefox";

    public BrowserFireFoxSolaris()
    {
        super(DEFAULT_FIREFOX_BIN + " ");
    }

    /**
     * Tests the existence of the DEFAULT_FIREFOX_BIN
     * 
     * @return true if the DEFAULT_FIREFOX_BIN file is in its default location
     */
    public static boolean isAvailable()
    {
        // This checks only that the file exists at the fixed path, not that it can run.
        return new File(DEFAULT_FIREFOX_BIN).exists();
    }
}
