/*
 * Detects which browsers are installed on Windows, registers each one found as a Browser service,
 * and then registers a service that reports the system default browser. Each browser class
 * supplies its own static lookup, and a null result means nothing is registered for it. The
 * default lookup runs on every call. It reads the registry value naming the application that opens
 * http links and returns the first registered Windows browser whose key matches it. It returns
 * null when nothing matches or the registry read fails.
 */
package com.norvatro.util.browser.windows;

import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.browser.BrowserOnWindows;
import com.norvatro.assistant.config.browser.DefaultOsBrowserService;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.ServiceHelper;
import com.roxes.win32.Registry;
import com.roxes.win32.Win32Exception;

import java.util.List;

import org.apache.log4j.Logger;

public class BrowserFactoryWindows {

    private static final Logger logger = Logger.getLogger(BrowserFactoryWindows.class);

    public void setupBrowsers() {
        resolveInternetExplorer();
        resolveFireFox();
        resolveSafari();
        setupDefaultOsBrowser();
    }

    private void setupDefaultOsBrowser() {
        // The anonymous service delegates back to this factory, so the default is resolved afresh
        // on each call rather than once at setup.
        ServiceHelper.registerService(DefaultOsBrowserService.class, new DefaultOsBrowserService() {
            public Browser getDefaultBrowser() {
                return BrowserFactoryWindows.this.getDefaultBrowser();
            }
        });
    }

    private void resolveInternetExplorer() {
        String openCommand = BrowserInternetExplorer.findOpenCommand();
        if (openCommand != null) {
            ServiceHelper.registerService(Browser.class, new BrowserInternetExplorer(openCommand));
        }
    }

    private void resolveFireFox() {
        String osCommand = BrowserFirefoxWindows.findOpenCommand();
        if (osCommand != null) {
            ServiceHelper.registerService(Browser.class, new BrowserFirefoxWindows(osCommand));
        }
    }

    private void resolveSafari() {
        String osCommand = BrowserSafariWindows.findOpenCommand();
        if (osCommand != null) {
            ServiceHelper.registerService(Browser.class, new BrowserSafariWindows(osCommand));
        }
    }

    private Browser getDefaultBrowser() {
        try {
            // HKEY_CLASSES_ROOT: the DDE application registered for opening http links
            Registry appReg = new Registry(Integer.MIN_VALUE,
                                           "HTTP\\shell\\open\\ddeexec\\Application");
            if (appReg != null) {
                String regValue = appReg.getStringValue("");
                OsgiLauncher osgi = ServiceLocator.getService(OsgiLauncher.class);

                List<Browser> browserList = osgi.getServices(Browser.class);
                for (Browser browser: browserList) {
                    // Only services implementing BrowserOnWindows can be compared with the
                    // registry value; other Browser services are skipped.
                    if (browser instanceof BrowserOnWindows) {
                        if (BrowserOnWindows.class.cast(browser).matchRegistryValue(regValue)) {
                            return browser;
                        }
                    }
                }
            }
        } catch (Win32Exception e) {
            logger.error(e, e);
        }
        // Reached when no browser matches or the registry read failed, so callers of the
        // default-browser service must handle null.
        return null;
    }

}
