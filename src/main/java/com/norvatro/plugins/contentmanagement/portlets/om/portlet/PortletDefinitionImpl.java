package com.norvatro.plugins.contentmanagement.portlets.om.portlet;

import com.norvatro.plugins.contentmanagement.objects.portlet.PortletPreference;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletPreferenceSet;
import com.norvatro.plugins.contentmanagement.portlets.core.ObjectIDImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.DescriptionImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.DisplayNameImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.ParameterSetImpl;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlHelperList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.portlet.PortletMode;

import org.apache.pluto.om.common.Description;
import org.apache.pluto.om.common.DescriptionSet;
import org.apache.pluto.om.common.DisplayName;
import org.apache.pluto.om.common.DisplayNameSet;
import org.apache.pluto.om.common.Language;
import org.apache.pluto.om.common.LanguageSet;
import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.common.ParameterSet;
import org.apache.pluto.om.common.PreferenceSet;
import org.apache.pluto.om.common.SecurityRoleRef;
import org.apache.pluto.om.common.SecurityRoleRefSet;
import org.apache.pluto.om.portlet.ContentType;
import org.apache.pluto.om.portlet.ContentTypeSet;
import org.apache.pluto.om.portlet.PortletApplicationDefinition;
import org.apache.pluto.om.portlet.PortletDefinition;
import org.apache.pluto.om.portlet.PortletDefinitionCtrl;
import org.apache.pluto.om.servlet.ServletDefinition;

/**
 * One portlet of a portlet.xml. The portlet is invoked through the servlet of its web application
 * that carries its id as init parameter "portlet-guid" (as the Pluto deployer writes them), or
 * else through the servlet named like the portlet. The portlet's class loader is set by that
 * servlet when it starts.
 */
public class PortletDefinitionImpl implements PortletDefinition, PortletDefinitionCtrl {

    private final PortletApplicationDefinitionImpl application;

    private ObjectID id;
    private String name;
    private String className;
    private Description description;
    private DisplayName displayName;
    private String expirationCache;
    private final ParameterSetImpl initParameters = new ParameterSetImpl();
    private final SecurityRoleRefSetImpl securityRoleRefs = new SecurityRoleRefSetImpl();
    private final ContentTypeSetImpl contentTypes = new ContentTypeSetImpl();
    private final PortletPreferenceSet preferences = new PortletPreferenceSet();
    private final LanguageSetImpl languages;
    private ClassLoader portletClassLoader;

    public PortletDefinitionImpl(XmlHelper xmlPortlet, PortletApplicationDefinitionImpl application) {
        this.application = application;
        this.name = xmlPortlet.searchString("portlet-name");
        this.id = application.createPortletId(name);
        this.className = xmlPortlet.searchString("portlet-class");
        this.description = new DescriptionImpl(xmlPortlet.searchString("description"));
        this.displayName = new DisplayNameImpl(xmlPortlet.searchString("display-name"));
        this.expirationCache = xmlPortlet.searchString("expiration-cache");

        XmlHelperList params = xmlPortlet.search("init-param");
        for (int i = 0; i < params.getLength(); i++) {
            XmlHelper param = params.item(i);
            initParameters.add(param.searchString("name"), param.searchString("value"));
        }

        XmlHelperList roleRefs = xmlPortlet.search("security-role-ref");
        for (int i = 0; i < roleRefs.getLength(); i++) {
            XmlHelper roleRef = roleRefs.item(i);
            securityRoleRefs.add(new SecurityRoleRefImpl(roleRef.searchString("role-name"), roleRef.searchString("role-link")));
        }

        XmlHelperList supports = xmlPortlet.search("supports");
        for (int i = 0; i < supports.getLength(); i++) {
            XmlHelper support = supports.item(i);
            contentTypes.add(new ContentTypeImpl(support.searchString("mime-type"), support.searchStringList("portlet-mode")));
        }

        XmlHelperList xmlPreferences = xmlPortlet.search("portlet-preferences/preference");
        for (int i = 0; i < xmlPreferences.getLength(); i++) {
            preferences.add(new PortletPreference(xmlPreferences.item(i)));
        }
        preferences.setPreferencesValidator(xmlPortlet.searchString("portlet-preferences/preferences-validator"));
        preferences.setPortlet(this);

        languages = new LanguageSetImpl(xmlPortlet.searchStringList("supported-locale"), xmlPortlet.searchString("resource-bundle"),
            xmlPortlet.searchString("portlet-info/title"), xmlPortlet.searchString("portlet-info/short-title"),
            xmlPortlet.searchString("portlet-info/keywords"));
    }

    public ObjectID getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public Description getDescription(Locale locale) {
        return description;
    }

    public DisplayName getDisplayName(Locale locale) {
        return displayName;
    }

    public LanguageSet getLanguageSet() {
        return languages;
    }

    public ParameterSet getInitParameterSet() {
        return initParameters;
    }

    public SecurityRoleRefSet getInitSecurityRoleRefSet() {
        return securityRoleRefs;
    }

    /**
     * @return the preferences portlet.xml defines, a {@link PortletPreferenceSet}
     */
    public PreferenceSet getPreferenceSet() {
        return preferences;
    }

    public ContentTypeSet getContentTypeSet() {
        return contentTypes;
    }

    public PortletApplicationDefinition getPortletApplicationDefinition() {
        return application;
    }

    public ServletDefinition getServletDefinition() {
        Iterator servlets = application.getWebApplicationDefinition().getServletDefinitionList().iterator();
        ServletDefinition byName = null;
        while (servlets.hasNext()) {
            ServletDefinition servlet = (ServletDefinition) servlets.next();
            org.apache.pluto.om.common.Parameter guid = servlet.getInitParameterSet().get("portlet-guid");
            if (guid != null && id.toString().equals(guid.getValue())) {
                return servlet;
            }
            if (name.equals(servlet.getServletName())) {
                byName = servlet;
            }
        }
        return byName;
    }

    public String getExpirationCache() {
        return expirationCache;
    }

    /**
     * @return the class loader of the portlet's web application; null until its servlet started
     */
    public ClassLoader getPortletClassLoader() {
        return portletClassLoader;
    }

    // PortletDefinitionCtrl

    public void setId(String id) {
        this.id = new ObjectIDImpl(id);
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the first description of the set, as one description serves every locale here.
     */
    public void setDescriptions(DescriptionSet descriptions) {
        Iterator it = descriptions.iterator();
        if (it.hasNext()) {
            description = (Description) it.next();
        }
    }

    /**
     * Keeps the first display name of the set, as one display name serves every locale here.
     */
    public void setDisplayNames(DisplayNameSet displayNames) {
        Iterator it = displayNames.iterator();
        if (it.hasNext()) {
            displayName = (DisplayName) it.next();
        }
    }

    public void setPortletClassLoader(ClassLoader loader) {
        this.portletClassLoader = loader;
    }

    /**
     * Definitions are read from portlet.xml; changes made through the setters last until the
     * application is loaded again.
     */
    public void store() throws IOException {
        throw new IOException("Portlet definitions are read from portlet.xml and cannot be stored.");
    }

    private static class SecurityRoleRefImpl implements SecurityRoleRef {

        private final String roleName;

        private final String roleLink;

        SecurityRoleRefImpl(String roleName, String roleLink) {
            this.roleName = roleName;
            this.roleLink = roleLink;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleLink() {
            return roleLink;
        }

        public Description getDescription(Locale locale) {
            return null;
        }
    }

    private static class SecurityRoleRefSetImpl extends HashSet implements SecurityRoleRefSet {

        public SecurityRoleRef get(String roleName) {
            for (Object ref : this) {
                if (((SecurityRoleRef) ref).getRoleName().equals(roleName)) {
                    return (SecurityRoleRef) ref;
                }
            }
            return null;
        }
    }

    /**
     * A mime type with its portlet modes; the view mode is always supported (JSR 168 PLT.5.2.4.3).
     */
    private static class ContentTypeImpl implements ContentType {

        private final String contentType;

        private final List<PortletMode> modes = new ArrayList<PortletMode>();

        ContentTypeImpl(String contentType, String[] modeNames) {
            this.contentType = contentType;
            modes.add(PortletMode.VIEW);
            for (String modeName : modeNames) {
                PortletMode mode = new PortletMode(modeName.trim());
                if (!modes.contains(mode)) {
                    modes.add(mode);
                }
            }
        }

        public String getContentType() {
            return contentType;
        }

        public Iterator getPortletModes() {
            return modes.iterator();
        }

        public boolean supportsPortletMode(PortletMode mode) {
            return modes.contains(mode);
        }
    }

    private static class ContentTypeSetImpl implements ContentTypeSet {

        private final List<ContentType> types = new ArrayList<ContentType>();

        void add(ContentType type) {
            types.add(type);
        }

        public Iterator iterator() {
            return types.iterator();
        }

        public ContentType get(String contentType) {
            for (ContentType type : types) {
                if (type.getContentType().equals(contentType)) {
                    return type;
                }
            }
            return null;
        }

        public boolean supportsPortletMode(PortletMode mode) {
            for (ContentType type : types) {
                if (type.supportsPortletMode(mode)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The portlet's languages: each supported locale, with a resource bundle holding the title,
     * short title and keywords (JSR 168 PLT.6.2). A resource bundle named in portlet.xml is read
     * through the portlet's class loader; what it lacks is taken from portlet-info.
     */
    private class LanguageSetImpl implements LanguageSet {

        private final List<Locale> locales = new ArrayList<Locale>();
        private final String bundleName;
        private final String title;
        private final String shortTitle;
        private final String keywords;

        LanguageSetImpl(String[] localeNames, String bundleName, String title, String shortTitle, String keywords) {
            for (String localeName : localeNames) {
                locales.add(toLocale(localeName.trim()));
            }
            if (locales.isEmpty()) {
                locales.add(Locale.ENGLISH);
            }
            this.bundleName = bundleName;
            this.title = title;
            this.shortTitle = shortTitle;
            this.keywords = keywords;
        }

        private Locale toLocale(String name) {
            String[] parts = name.split("[_-]");
            return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }

        public Iterator iterator() {
            List<Language> result = new ArrayList<Language>();
            for (Locale locale : locales) {
                result.add(get(locale));
            }
            return result.iterator();
        }

        public Iterator getLocales() {
            return locales.iterator();
        }

        /**
         * Every locale gets a language; an unsupported one is served as the default locale.
         */
        public Language get(Locale locale) {
            return new LanguageImpl(locale == null ? getDefaultLocale() : locale);
        }

        public Locale getDefaultLocale() {
            return locales.get(0);
        }

        private class LanguageImpl implements Language {

            private final Locale locale;

            LanguageImpl(Locale locale) {
                this.locale = locale;
            }

            public Locale getLocale() {
                return locale;
            }

            public String getTitle() {
                return getResourceBundle().getString("javax.portlet.title");
            }

            public String getShortTitle() {
                return getResourceBundle().getString("javax.portlet.short-title");
            }

            public Iterator getKeywords() {
                String words = getResourceBundle().getString("javax.portlet.keywords");
                List<String> result = new ArrayList<String>();
                for (String word : words.split(",")) {
                    if (word.trim().length() > 0) {
                        result.add(word.trim());
                    }
                }
                return result.iterator();
            }

            public ResourceBundle getResourceBundle() {
                ResourceBundle bundle = null;
                if (bundleName != null && portletClassLoader != null) {
                    try {
                        bundle = ResourceBundle.getBundle(bundleName, locale, portletClassLoader);
                    } catch (MissingResourceException e) {
                        bundle = null;
                    }
                }
                return new InfoBundle(bundle);
            }
        }

        /**
         * The portlet's own bundle, with the portlet-info values for the keys it lacks.
         */
        private class InfoBundle extends ResourceBundle {

            private final ResourceBundle bundle;

            InfoBundle(ResourceBundle bundle) {
                this.bundle = bundle;
            }

            protected Object handleGetObject(String key) {
                if (bundle != null && bundle.containsKey(key)) {
                    return bundle.getObject(key);
                }
                if ("javax.portlet.title".equals(key)) {
                    return title == null ? name : title;
                }
                if ("javax.portlet.short-title".equals(key)) {
                    return shortTitle == null ? (title == null ? name : title) : shortTitle;
                }
                if ("javax.portlet.keywords".equals(key)) {
                    return keywords == null ? "" : keywords;
                }
                return null;
            }

            public Enumeration<String> getKeys() {
                List<String> keys = new ArrayList<String>();
                keys.add("javax.portlet.title");
                keys.add("javax.portlet.short-title");
                keys.add("javax.portlet.keywords");
                if (bundle != null) {
                    for (String key : Collections.list(bundle.getKeys())) {
                        if (!keys.contains(key)) {
                            keys.add(key);
                        }
                    }
                }
                return Collections.enumeration(keys);
            }
        }
    }
}
