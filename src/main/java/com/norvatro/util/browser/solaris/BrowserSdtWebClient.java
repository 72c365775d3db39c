/*
 * Opens URLs with the sdtwebclient binary at a fixed path, run through ksh. isAvailable checks
 * that the binary exists.
 */
package com.norvatro.util.browser.solaris;

import com.norvatro.util.browser.ExecBasedBrowser;

import java.io.File;

/**
 * CDE's sdtwebclient browser.
 * 
 */
public class BrowserSdtWebClient extends ExecBasedBrowser
{

    public static final String NAME                 = "sdtwebclient";
    public static final String KEY                  = "sdtwebclient";

    private static final String SDTWEBCLIENT_BIN    = "/usr/dt/bin/sdtwebclient";

    @Override
    protected String getOpenCommand()
    {
        // The trailing space lets the parent append the quoted URL, giving /bin/ksh -c
        // /usr/dt/bin/sdtwebclient "url".
        return "/bin/ksh -c " + SDTWEBCLIENT_BIN + " ";
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public String getKey()
    {
        return KEY;
    }

    /**
     * This is an instance method, unlike the static checks of the other browsers, so an object is
     * needed to test it.
     */
    public boolean isAvailable()
    {
        return (new File(SDTWEBCLIENT_BIN)).exists();
    }

}
