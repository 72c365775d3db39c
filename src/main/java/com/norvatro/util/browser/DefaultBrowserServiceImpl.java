/*
 * Reports the default browser as the one the client configuration holds, read again on every call.
 */
package com.norvatro.util.browser;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.browser.DefaultBrowserService;

public class DefaultBrowserServiceImpl implements DefaultBrowserService
{

    @Override
    public Browser getDefaultBrowser()
    {
        return Config.getClientConfig().getBrowser();
    }

}
