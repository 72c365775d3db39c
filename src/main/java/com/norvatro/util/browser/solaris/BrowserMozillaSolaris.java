/*
 * Mozilla launched from its fixed Solaris install path. The factory registers it only when that
 * binary exists.
 */
package com.norvatro.util.browser.solaris;

import com.norvatro.util.browser.BrowserMozilla;

import java.io.File;

public class BrowserMozillaSolaris extends BrowserMozilla
{

    private static final String MOZILLA_BIN = "/usr/sfw/bin/mozilla";

    public static boolean isAvailable()
    {
        return new File(MOZILLA_BIN).exists();
    }

    protected String getOpenCommand()
    {
        // The -url flag comes before the quoted URL, and the trailing space keeps the two apart.
        return MOZILLA_BIN + " -url ";
    }
}
