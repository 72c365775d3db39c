/*
 * Wraps the client section of an XML configuration document and reads and writes each setting
 * directly in DOM nodes located under the client node at construction time. Setters change node
 * values in place. The locale, browser and application setters also call fireChange with the
 * previous value. The password is stored only through the supplied Encryptor. Application install
 * paths are child elements of the applications node, and the resolved Application list is cached
 * in installs; updateOfficeList clears that cache whenever the element list changes. The proxy,
 * license, shortcut and installer subsections are handed to their own config objects.
 */
package com.norvatro.assistant.config.client;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.XmlConfig;
import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.browser.DefaultOsBrowserService;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.client.proxy.ProxyConfig;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationService;
import com.norvatro.assistant.integration.FileHandlingApplication;
import com.norvatro.assistant.offices.api.UnsupportedApplication;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.ServiceHelper;
import com.norvatro.util.browser.BrowserCustom;
import com.norvatro.util.browser.DefaultWebStartBrowser;
import com.norvatro.util.xml.IterableNodeList;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class ClientConfig extends XmlConfig
{
    private static final Logger logger = Logger.getLogger(ClientConfig.class);

    private static final String SPLASH_SCREEN = "show-splashscreen";
    private static final String LOGIN_NAME = "login-name";
    private static final String PASSWORD = "encrypted-password";
    private static final String LOCAL_STORE = "local-store";
    private static final String PROXY_CONFIG = "proxy";
    private static final String POLL_RATE = "poll-rate";
    private static final String LOCALE = "locale";
    private static final String LOCALE_LANGUAGE = "language";
    private static final String LOCALE_COUNTRY = "country";
    private static final String LOCALE_VARIANT = "variant";
    private static final String LICENSE_CONFIG = "license";
    private static final String SHORTCUTS = "shortcuts";
    private static final String INSTALLER = "installer";
    private static final String DRIVE = "drive";
    private static final String BROWSER = "browser";
    private static final String APPLICATIONS = "applications";
    private static final String APPLICATION = "application";
    /**
     * showSplashScreen, localStoreNode and pollNode hold the text child of their element rather
     * than the element itself, so their getters and setters work on getNodeValue directly.
     */
    private Node showSplashScreen;
    private Node loginName;
    private Node passwordNode;
    private Node localStoreNode;
    private ProxyConfig proxyConfig;
    private Node pollNode;
    private Node localeNode;
    private Node clientNode;
    private LicenseConfig licenseConfig;
    private ShortcutConfig shortcutConfig;
    private InstallerConfig installerConfig;
    private Node browserNode;
    private Node applicationsNode;
    /**
     * applicationList is the current set of application elements; installs caches their resolved
     * Applications and is null until getApplications rebuilds it.
     */
    private IterableNodeList applicationList;
    private List<Application> installs;
    /**
     * Cached result of getLocale, also assigned by setLocale.
     */
    private Locale locale;
    private Encryptor passwordEncryptor;

    public ClientConfig(final Node clientNode, final Encryptor passwordEncryptor)
    {
        this.clientNode = clientNode;
        this.passwordEncryptor = passwordEncryptor;
        // getFirstChild means the element must already contain text for the splash screen flag to
        // be read or written.
        showSplashScreen = XmlUtilities.searchNode(clientNode, SPLASH_SCREEN).getFirstChild();
        loginName = XmlUtilities.searchNode(clientNode, LOGIN_NAME);
        passwordNode = XmlUtilities.searchNode(clientNode, PASSWORD);
        localStoreNode = XmlUtilities.searchNode(clientNode, LOCAL_STORE).getFirstChild();
        proxyConfig = new ProxyConfig(XmlUtilities.searchNode(clientNode, PROXY_CONFIG));
        pollNode = XmlUtilities.searchNode(clientNode, POLL_RATE).getFirstChild();
        localeNode = XmlUtilities.searchNode(clientNode, LOCALE);
        licenseConfig = new LicenseConfig(getLicenseNode());
        shortcutConfig = new ShortcutConfig(getNode(clientNode, SHORTCUTS));
        installerConfig = new InstallerConfig(getNode(clientNode, INSTALLER));
        browserNode = XmlUtilities.searchNode(clientNode, BROWSER);
        applicationsNode = XmlUtilities.searchNode(clientNode, APPLICATIONS);
        // Must run after applicationsNode is assigned, because it searches that node for
        // application elements.
        updateOfficeList();
    }

    public LicenseConfig getLicenseConfig()
    {
        return licenseConfig;
    }

    private Node getLicenseNode()
    {
        return getNode(clientNode, LICENSE_CONFIG);
    }

    public ProxyConfig getProxyConfig()
    {
        return proxyConfig;
    }

    public boolean showSplashscreen()
    {
        // Boolean.parseBoolean is true only for "true" in any case, so a value such as "yes" reads
        // as false.
        return Boolean.parseBoolean(showSplashScreen.getNodeValue());
    }

    public void setSplashscreen(boolean show)
    {
        showSplashScreen.setNodeValue(Boolean.toString(show));
    }

    public String getLoginName()
    {
        // A missing login name is reported as an empty string rather than null.
        String name = getNodeValue(loginName);
        if (name == null)
        {
            return "";
        }
        return name;
    }

    public void setLoginName(String name)
    {
        setNodeValue(loginName, name);
    }

    public String getPassword()
    {
        String encryptedPassword = getNodeValue(passwordNode);

        // Returns null for no stored value, an empty value or no encryptor; setPassword(null)
        // writes an empty string, so a cleared password reads back as null.
        if (encryptedPassword == null || passwordEncryptor == null || encryptedPassword.length() == 0)
        {
            return null;
        }
        try
        {
            // A decryption failure is indistinguishable from having no password, since both return
            // null.
            return passwordEncryptor.decrypt(encryptedPassword);
        }
        catch (Exception e)
        {
            //TODO What is the behaviour if we can't decrypt password?
            return null;
        }
    }

    public void setPassword(String plainPassword)
    {
        // Without an encryptor nothing is written at all, so a password is never stored in plain
        // text.
        if (passwordEncryptor == null) return;
        
        // The password node is looked up again through getNode before writing, replacing the
        // reference taken in the constructor.
        passwordNode = getNode(clientNode, PASSWORD);
        
        if (plainPassword == null)
        {
            setNodeValue(passwordNode, "");
            return;
        }
        
        String encryptedPassword = passwordEncryptor.encrypt(plainPassword);
        setNodeValue(passwordNode, encryptedPassword);
    }

    /**
     * Returns the local store directory, if not absolute, relative to the assistant directory.
     *
     * @return directory of the local store
     */
    public File getLocalStore()
    {
        // A relative value such as "store" resolves to a "store" directory inside the assistant
        // directory; an absolute value is used as is.
        File result = new File(localStoreNode.getNodeValue());

        if (!result.isAbsolute())
        {
            result = new File(AssistantDirectoryHelper.getAssistantDir(), localStoreNode.getNodeValue());
        }

        // The result of mkdirs is not checked; the exists test decides success, so an already
        // existing directory passes.
        result.mkdirs();
        if (!result.exists())
        {
            throw new RuntimeException("failed to create local store directory");
        }
        return result;
    }

    public int getPollRate()
    {
        // A value that is not a decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(pollNode.getNodeValue());
    }

    public void setPollRate(int pollRate)
    {
        pollNode.setNodeValue(new Integer(pollRate).toString());
    }

    public Locale getLocale()
    {
        if (locale == null)
        {
            //Get the users language preference. If it does not exists, use systems locale settings.
            if (localeNode == null)
            {
                // loadSystemLocale assigns this.locale through setLocale, so the block below is
                // skipped on this path.
                loadSystemLocale();
            }
            else
            {
                String language = XmlUtilities.getNodeTextValue(XmlUtilities.searchNode(localeNode, LOCALE_LANGUAGE));
                // A present but blank language element is treated the same as a missing locale
                // element.
                if (language == null || language.trim().length() == 0)
                {
                    loadSystemLocale();
                }
            }

            // Only reached with a non-null localeNode, since the system-locale path always sets
            // locale.
            if (locale == null)
            {
                String language = getNodeValue(XmlUtilities.searchNode(localeNode, LOCALE_LANGUAGE));
                String country = getNodeValue(XmlUtilities.searchNode(localeNode, LOCALE_COUNTRY));
                String variant = getNodeValue(XmlUtilities.searchNode(localeNode, LOCALE_VARIANT));

                // Missing parts become empty strings; for example, language "en" with no country
                // or variant gives the plain "en" locale.
                locale = new Locale(language == null ? "" : language, country == null ? "" : country,
                        variant == null ? "" : variant);
            }
        }
        return locale;
    }

    /**
     * Detects the system locale, falls back to English if it is not in the list of locales, and persists it.
     *
     * @return Current locale
     */
    private Locale loadSystemLocale()
    {
        Locale locale = Locale.getDefault();
        // Country UK or US maps to plain "en" and DE to plain "de"; any other default keeps its
        // full form, so en_GB stays en_GB, which is supported.
        if (locale.getCountry().equalsIgnoreCase("UK") || locale.getCountry().equalsIgnoreCase("US"))
        {
            locale = new Locale("en");
        }
        else if (locale.getCountry().equalsIgnoreCase("DE"))
        {
            locale = new Locale("de");
        }

        // List contains uses Locale.equals, which compares language, country and variant, so a
        // default of fr_FR does not match "fr" and falls back to English.
        if (!getLocales().contains(locale))
        {
            //Default to English if the locale is not supported.
            locale = new Locale("en");
        }

        //Store the locale
        setLocale(locale);
        // getLocale relies on the side effect of setLocale here rather than on this return value.
        return locale;
    }

    /**
     * Returns the list of supported locales.
     *
     * @return List of supported locales
     */
    public static List<Locale> getLocales()
    {
        // A new list is built on each call, so callers may modify it without affecting others.
        ArrayList<Locale> locales = new ArrayList<Locale>();

        locales.add(new Locale("de"));
        locales.add(new Locale("en"));
        locales.add(new Locale("en", "GB"));
        locales.add(new Locale("es"));
        locales.add(new Locale("fr"));
        locales.add(new Locale("nl"));
        locales.add(new Locale("pl"));
        locales.add(new Locale("sv"));
        locales.add(new Locale("ja"));
        locales.add(new Locale("ru"));
        return locales;
    }

    public void setLocale(Locale locale)
    {
        if (localeNode == null)
        {
            // The locale element is appended on first use when the document has none.
            localeNode = XmlUtilities.appendNewNode(clientNode, LOCALE);
        }

        setNodeValue(getNode(localeNode, LOCALE_LANGUAGE), locale.getLanguage());
        setNodeValue(getNode(localeNode, LOCALE_COUNTRY), locale.getCountry());
        setNodeValue(getNode(localeNode, LOCALE_VARIANT), locale.getVariant());
        // The previous locale is captured before it is overwritten. On the first call from
        // loadSystemLocale it is null, so listeners can receive a null old value during the first
        // getLocale.
        final Locale oldValue = this.locale;
        this.locale = locale;

        fireChange(ConfigChange.LOCALE, oldValue);
    }

    public ShortcutConfig getShortcutConfig()
    {
        return shortcutConfig;
    }

    public InstallerConfig getInstallerConfig()
    {
        return installerConfig;
    }

    /**
     * Returns the configured browser. If there is no explicitly configured browser, then the users default browser will be returned.
     */
    public Browser getBrowser()
    {
        // Resolution order: the configured browser, or the OS default when none is configured,
        // then DefaultWebStartBrowser if that produced nothing; the result can still be null.
        Browser result = null;
        if (browserNode == null)
        {
            //No browser is explicitly configured, so use the system default.
            DefaultOsBrowserService defaultOsBrowserService = ServiceHelper.getService(DefaultOsBrowserService.class);
            result = defaultOsBrowserService.getDefaultBrowser();
        }
        else
        {
            //A browser is configured, so let's use it
            String type = XmlUtilities.getAttribute(browserNode, "type");
            // With type "custom", the node text is passed straight to BrowserCustom instead of
            // being matched against registered browsers.
            if ("custom".equals(type))
            {
                result = new BrowserCustom(getNodeValue(browserNode));
            }
            else
            {
                OsgiLauncher osgi = ServiceLocator.getService(OsgiLauncher.class);
                List<Browser> browsers = osgi.getServices(Browser.class);
                String key = getNodeValue(browserNode);
                // The loop does not stop at the first match, so if several services share the key
                // the last one found wins.
                for (Browser browser : browsers)
                {
                    if (browser.getKey().equals(key))
                    {
                        result = browser;
                    }
                }
            }
        }

        // Covers both an unmatched key and a null from the OS default service.
        if (result == null)
        {
            DefaultWebStartBrowser dwsb = new DefaultWebStartBrowser();
            if (dwsb.isAvailable())
            {
                result = dwsb;
            }
        }
        return result;
    }

    public void setBrowser(Browser browser)
    {
        // The old value comes from getBrowser, so it is the resolved browser, including fallbacks,
        // not the raw stored key.
        final Browser oldValue = getBrowser();

        if (browser == null)
        {
            if (browserNode != null)
            {
                // Removing the element makes later getBrowser calls fall back to the system
                // default.
                clientNode.removeChild(browserNode);
                browserNode = null;
            }
        }
        else
        {
            if (browserNode == null)
            {
                browserNode = XmlUtilities.appendNewNode(clientNode, BROWSER);
            }
            // Only the browser key is written as the element text.
            setNodeValue(browserNode, browser.getKey());
        }

        fireChange(ConfigChange.BROWSER, oldValue);
    }

    public boolean configureOffices()
    {
        // A missing "static" attribute parses as false, so offices are configurable unless static
        // is explicitly "true".
        String staticAttr = XmlUtilities.getAttribute(applicationsNode, "static");
        return !Boolean.parseBoolean(staticAttr);
    }

    public void addApplication(File installLocation)
    {
        // The old list object survives as the old value because updateOfficeList drops the cache
        // and getApplications later builds a new list.
        final List<Application> oldValues = getApplications();

        //try and prevent duplicates
        removeApplication(installLocation);
        // Removing first keeps each path at most once. Re-adding an existing path fires two
        // APPLICATIONS changes: one from removeApplication and one here.
        XmlUtilities.appendNewTextNode(applicationsNode, APPLICATION, installLocation.getAbsolutePath());
        updateOfficeList();

        fireChange(ConfigChange.APPLICATIONS, oldValues);
    }

    public void removeApplication(File installLocation)
    {
        final List<Application> oldValues = getApplications();


        // Paths are compared as absolute path strings, so two different spellings of the same
        // directory do not match.
        for (int i = 0; i < applicationList.getLength(); i++)
        {
            Node office = applicationList.item(i);
            if (installLocation.getAbsolutePath().equals(XmlUtilities.getNodeTextValue(office)))
            {
                applicationsNode.removeChild(office);
                updateOfficeList();
                fireChange(ConfigChange.APPLICATIONS, oldValues);
                // The break is needed because updateOfficeList has just replaced applicationList,
                // so the loop index no longer refers to the same list; only the first match is
                // removed.
                break;
            }
        }
    }

    private void updateOfficeList()
    {
        applicationList = XmlUtilities.search(applicationsNode, APPLICATION);
        // Clearing installs forces getApplications to resolve the new element set on its next
        // call.
        installs = null;
    }

    public List<File> getApplicationLocations()
    {
        List<File> offices = new ArrayList<File>();
        
        for (Node office : applicationList)
        {
            offices.add(new File(XmlUtilities.getNodeTextValue(office)));
        }
        
        return offices;
    }

    public List<FileHandlingApplication> getOfficeInstalls()
    {
        // Narrows the supported applications to those that are FileHandlingApplication instances.
        List<Application> supportedApps = getApplications();
        List<FileHandlingApplication> result = new ArrayList<FileHandlingApplication>();
        
        for (Application supportedApplication: supportedApps)
        {
            if (supportedApplication instanceof FileHandlingApplication)
            {
                result.add((FileHandlingApplication) supportedApplication);
            }
        }
        
        return result;
    }

    public List<Application> getApplications()
    {
        // Resolution happens once per cache period; the cached list itself is returned, so every
        // caller shares the same object until the element list changes.
        if (installs == null)
        {
            ApplicationService applicationService = ServiceLocator.getService(ApplicationService.class);

            installs = new ArrayList<Application>();
            for (File location : getApplicationLocations())
            {
                Application install = applicationService.resolveApplication(location);
                if (!(install instanceof UnsupportedApplication))
                {
                    installs.add(install);
                }
            }
        }

        return installs;
    }

    public List<UnsupportedApplication> getUnsupportedApplications()
    {
        // Not cached: every location is resolved again on each call.
        ApplicationService applicationService = ServiceLocator.getService(ApplicationService.class);

        List<UnsupportedApplication> unsupportedInstalls = new ArrayList<UnsupportedApplication>();

        for (File location : getApplicationLocations())
        {
            Application install = applicationService.resolveApplication(location);
            if (install instanceof UnsupportedApplication)
            {
                unsupportedInstalls.add((UnsupportedApplication) install);
            }
        }

        return unsupportedInstalls;
    }
}
