/*
 * Registers each Solaris browser whose binary exists at its fixed path, Firefox first and then
 * Mozilla. It also registers a default-OS-browser service that returns null.
 */
package com.norvatro.util.browser.solaris;

import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.browser.DefaultOsBrowserService;
import com.norvatro.util.ServiceHelper;

public class BrowserFactorySolaris
{

    public void setupBrowsers()
    {
        if (BrowserFireFoxSolaris.isAvailable())
        {
            ServiceHelper.registerService(Browser.class, new BrowserFireFoxSolaris());
        }

        // Both browsers may end up registered. The helper's lookup returns whichever one the
        // launcher lists first.
        if (BrowserMozillaSolaris.isAvailable())
        {
            ServiceHelper.registerService(Browser.class, new BrowserMozillaSolaris());
        }

        ServiceHelper.registerService(DefaultOsBrowserService.class, new DefaultOsBrowserService()
        {
            @Override
            public Browser getDefaultBrowser()
            {
                // A null result means no OS default browser is offered.
                return null;
            }
        });
    }

}
