package com.norvatro.ricli.util.browser;

import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.http.CookieUtil;

import javax.servlet.http.Cookie;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.webcontainer.ClientProperties;
import nextapp.echo.webcontainer.ContainerContext;

/**
 * Inspect the properties of the client to check for supported browser and
 * generate a warning if the browser is unsupported.
 */
public class BrowserCheck {
    private static final String BASE_COOKIE_NAME = "workplace.hideUnsupportedBrowserWarning";

    private ClientProperties clientProperties;
    private ContainerContext containerContext;

    /**
     * Must be constructed while an ApplicationInstance is active on the current thread.
     */
    public BrowserCheck() {
        init();
    }
    
    private void init() {
        ApplicationInstance app = ApplicationInstance.getActive();
        containerContext = (ContainerContext) app.getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
        clientProperties = containerContext.getClientProperties();
    }
    
    private boolean hasClientProperties() {
        // Retries the lookup in case client properties were not yet available at construction.
        if (clientProperties == null) {
            init();
        }
        
        return (clientProperties != null);
    }

    /**
     * Determine if the user is using a supported browser to access the
     * application.
     * 
     * @return true if the user is using a supported browser to access the
     *         application.
     */
    public boolean isSupportedBrowser() {
        if (!hasClientProperties()) {
            // Error, no client properties?  Can't check browser - allow.
            return true;
        }

        // Get the major and minor versions
        int majorVersion = clientProperties.getInt(ClientProperties.BROWSER_VERSION_MAJOR, 0);
        int minorVersion = clientProperties.getInt(ClientProperties.BROWSER_VERSION_MINOR, 0);

        // Only the first browser flag that is set decides. Opera, Konqueror and any unlisted
        // browser count as unsupported.
        if (clientProperties.getBoolean(ClientProperties.BROWSER_INTERNET_EXPLORER)) {
            return (majorVersion >= 7);
        } else if (clientProperties.getBoolean(ClientProperties.BROWSER_MOZILLA_FIREFOX)) {
            return (majorVersion >= 2);
        } else if (clientProperties.getBoolean(ClientProperties.BROWSER_SAFARI)) {
            // Requires 3.1 or newer: 3.0 fails, while 3.1 and 4.0 pass.
            return (majorVersion > 3) || (majorVersion == 3 && minorVersion >= 1);
        } else if (clientProperties.getBoolean("browserChrome")) {
            return (majorVersion >= 1);
        } else {
            // Other browser
            return false;
        }
    }

    /**
     * Determine whether to display a warning regarding the user's choice of
     * web browser.
     * 
     * @return true if the warning should be shown.
     */
    public boolean shouldShowWarning() {
        if (!hasClientProperties() || isSupportedBrowser()) {
            return false;
        } else {
            String cookieValue = CookieUtil.getCookieValue(getCookieName(), containerContext.getCookies());
            // Only a cookie value parsing as true (case-insensitive) suppresses the warning. An
            // absent or other value shows it.
            return ((cookieValue == null) || !(Boolean.parseBoolean(cookieValue)));
        }
    }

    /**
     * Generate a warning to the user regarding their browser choice.
     * 
     * @return the warning message, or null if no warning is necessary.
     */
    public NotificationMessage createWarning() {
        if (!shouldShowWarning()) {
            return null;
        }

        final UnsupportedBrowserMessage message = new UnsupportedBrowserMessage(getUserBrowser(),
                                                                                getRecommendedBrowser());
        // The suppression cookie is written when the message fires its action with the checkbox
        // ticked.
        message.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (message.isSuppressMessage()) {
                    // Save cookie setting
                    Cookie cookie = CookieUtil.createPersistentCookie(getCookieName(),
                                                                      Boolean.TRUE.toString());
                    containerContext.addCookie(cookie);
                }
            }
        });
        return message;
    }

    /**
     * Determine which browser is recommended by this utility class.
     * @return a string describing the recommended browser.
     */
    private String getRecommendedBrowser() {
        // Internet Explorer users are pointed to a newer Internet Explorer, everyone else to
        // Firefox.
        if (clientProperties.getBoolean(ClientProperties.BROWSER_INTERNET_EXPLORER)) {
            return "Internet Explorer 7";
        } else {
            return "Firefox 3.0";
        }
    }

    /**
     * Generate the cookie name for the warning message, depending on the
     * browser the user is using.  Thus they can get another chance if they
     * change browsers.
     * @return the name of the cookie.
     */
    private String getCookieName() {
        // Includes the version, so upgrading or switching browsers shows the warning again.
        // Example: "Safari 3.0" gives "workplace.hideUnsupportedBrowserWarning.safari_3.0". An
        // unknown browser uses the localized name, so the cookie name varies with language.
        return BASE_COOKIE_NAME + '.' + getUserBrowser().toLowerCase().replace(' ', '_');
    }

    /**
     * Generate the name of the user's browser for the purposes of display
     * to the user.
     * @return a string describing the browser the user is using.
     */
    private String getUserBrowser() {
        // get() returns null when a property is absent, and the identifier then omits the version.
        Integer majorVersion = (Integer) clientProperties.get(ClientProperties.BROWSER_VERSION_MAJOR);
        Integer minorVersion = (Integer) clientProperties.get(ClientProperties.BROWSER_VERSION_MINOR);
        return buildBrowserIdentifier(getBrowserProductName(), majorVersion, minorVersion);
    }

    /**
     * Generate a string identifying a browser based on the version.
     * @param name the name of the browser.
     * @param major the major version number of the browser.
     * @param minor the minor version number of the browser.
     * @return the browser identifier, appropriate for display to the user.
     */
    private String buildBrowserIdentifier(String name, Integer major, Integer minor) {
        String result = name;
        // The minor version is only appended after a major one. Safari with 3 and 1 gives "Safari
        // 3.1", and without a major version just "Safari".
        if (major != null) {
            result += " " + major;
            if (minor != null) {
                result += "." + minor;
            }
        }
        return result;
    }

    /**
     * Identify which browser the user is using.
     * @return the name of the browser software.
     */
    private String getBrowserProductName() {
        // The first set flag wins. Firefox is tested before Mozilla, so a client flagged as both
        // reports Firefox.
        if (clientProperties.getBoolean(ClientProperties.BROWSER_INTERNET_EXPLORER)) {
            return "Internet Explorer";
        } else if (clientProperties.getBoolean("browserKonqueror")) {
            return "Konqueror";
        } else if (clientProperties.getBoolean(ClientProperties.BROWSER_OPERA)) {
            return "Opera";
        } else if (clientProperties.getBoolean(ClientProperties.BROWSER_SAFARI)) {
            return "Safari";
        } else if (clientProperties.getBoolean(ClientProperties.BROWSER_MOZILLA_FIREFOX)) {
            return "Firefox";
        } else if (clientProperties.getBoolean(ClientProperties.BROWSER_MOZILLA)) {
            return "Mozilla";
        } else if (clientProperties.getBoolean("browserChrome")) {
            return "Chrome";
        } else {
            return KeywordConstants.UNKNOWN_UCASE.getLocalized();
       }
    }
}
