/*
 * Registers the Unix Firefox browser when its binary is found. It then always registers a
 * default-OS-browser service whose answer is null.
 */
package com.norvatro.util.browser.linux;

import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.browser.DefaultOsBrowserService;
import com.norvatro.util.ServiceHelper;
import com.norvatro.util.browser.unix.BrowserFirefoxUnix;

public class BrowserFactoryLinux
{

    public void setupBrowsers()
    {
    	if (BrowserFirefoxUnix.isAvailable()) 
    	{
    	    ServiceHelper.registerService(Browser.class,new BrowserFirefoxUnix());
		}

    	// This is registered even when Firefox is absent, so lookups of this service still find an
    	// implementation.
    	ServiceHelper.registerService(DefaultOsBrowserService.class, new DefaultOsBrowserService()
        {
            @Override
            public Browser getDefaultBrowser()
            {
                return null;
            }
        });
    }

}
