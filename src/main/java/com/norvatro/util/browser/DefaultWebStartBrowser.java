/*
 * Opens URLs through the Java Web Start basic service, which is looked up once at construction. If
 * the lookup fails, the field stays null and isAvailable reports false.
 */
package com.norvatro.util.browser;

import com.norvatro.assistant.config.browser.Browser;

import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class DefaultWebStartBrowser implements Browser
{

    /**
     * Stays null when the lookup throws UnavailableServiceException.
     */
    BasicService bs;

    public DefaultWebStartBrowser()
    {
        try
        {
            bs = (BasicService) ServiceManager.lookup(BasicService.class.getName());
        }
        catch (UnavailableServiceException e)
        {
            // service not present in this instance
        }
    }

    @Override
    public void openURL(URL url)
    {
        bs.showDocument(url);
    }

    @Override
    public String getName()
    {
        return "Default Web Start Browser";
    }

    @Override
    public String getKey()
    {
        return "default";
    }

    public boolean isAvailable()
    {
        if (bs == null)
        {
            return false;
        }

        // Even when the service is present, it can report that no web browser is supported.
        return bs.isWebBrowserSupported();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof DefaultWebStartBrowser;
    }
    
    @Override
    public int hashCode()
    {
        // Every instance equals every other, so a constant hash keeps equals and hashCode
        // consistent.
        return 0;
    }

}
