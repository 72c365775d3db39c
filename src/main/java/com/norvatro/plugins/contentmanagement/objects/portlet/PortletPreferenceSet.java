/*
 * Holds a portlet's preferences in a HashSet and implements the Pluto preference-set interfaces on
 * top of it, matching entries by name with linear scans. A definition's set serves as a template:
 * getPersonalizedPreferenceSet copies each entry into a new set tied to one portlet object and
 * shares the validator class name and the owning definition with it. The validator is loaded by
 * name through the definition's class loader, so setPortlet must be called before
 * getPreferencesValidator.
 */
package com.norvatro.plugins.contentmanagement.objects.portlet;

import com.norvatro.plugins.contentmanagement.portlets.om.portlet.PortletDefinitionImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.portlet.PreferencesValidator;

import org.apache.log4j.Logger;
import org.apache.pluto.om.common.Preference;
import org.apache.pluto.om.common.PreferenceSet;
import org.apache.pluto.om.common.PreferenceSetCtrl;

public class PortletPreferenceSet extends HashSet implements PreferenceSet,
        PreferenceSetCtrl {

    private static final Logger logger =
            Logger.getLogger(PortletPreferenceSet.class);

    /**
     * Fully qualified class name, loaded and instantiated again on each getPreferencesValidator
     * call.
     */
    private String preferencesValidator;
    private PortletDefinitionImpl portlet;

    public void setPortlet(PortletDefinitionImpl set) {
        this.portlet = set;
    }

    /**
     * Every element must be a PortletPreference or the cast fails; each entry's values list is
     * copied, while the definition reference is shared.
     */
    public PortletPreferenceSet getPersonalizedPreferenceSet(PortletObject po) {
        PortletPreferenceSet p = new PortletPreferenceSet();
        p.preferencesValidator = preferencesValidator;
        p.portlet = portlet;
        Iterator it = iterator();
        while (it.hasNext()) {
            PortletPreference pp = (PortletPreference) it.next();
            p.add(pp.getPersonalizedPortletPreference(po));
        }
        return p;
    }

    // PreferenceSet implementation

    /**
     * @see org.apache.pluto.om.common.PreferenceSet#get(java.lang.String)
     */
    public Preference get(String name) {
        Preference preference;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            preference = (Preference) iterator.next();
            // The first match in iteration order is returned; HashSet order is unspecified, so
            // when names repeat, which entry comes back can vary.
            if (preference.getName().equals(name)) {

                return preference;
            }
        }
        return null;
    }

    public void setPreferencesValidator(String str) {
        this.preferencesValidator = str;
    }

    /**
     * @see org.apache.pluto.om.common.PreferenceSet#getPreferencesValidator()
     */
    public PreferencesValidator getPreferencesValidator() {
        ClassLoader classLoader = portlet.getPortletClassLoader();
        // This check runs before the null-name check, so a missing class loader throws even when
        // no validator is configured.
        if (classLoader == null) {
            throw new IllegalStateException("Portlet classloader not"
                    + " yet available to load preferences validator.");
        }

        if (preferencesValidator == null) {
            return null;
        }

        try {
            Object validator =
                    classLoader.loadClass(preferencesValidator).newInstance();
            // A loaded class that does not implement PreferencesValidator is logged and gives
            // null, as does any failure to load or instantiate it.
            if (validator instanceof PreferencesValidator) {
                // ok
                return (PreferencesValidator) validator;
            }

            // problems...
            logger.error("Specified class " + preferencesValidator
                    + " is no preferences validator.");

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * @see org.apache.pluto.om.common.PreferenceSet#add(java.lang.String,
     *      java.util.List)
     */
    public Preference add(String name, List values) {
        // Adds a new entry without removing an existing one of the same name, so entries with the
        // same name can coexist.
        Preference preference = new PortletPreference(name, values);
        this.add(preference);
        return preference;
    }

    /**
     * TODO: Be aware that you must deal with multivalued preferences.
     *
     * @see org.apache.pluto.om.common.PreferenceSet#remove(java.lang.String)
     */
    public Preference remove(String name) {
        Preference getPreference;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            getPreference = (Preference) iterator.next();
            if (getPreference.getName().equals(name)) {
                // Only the first matching entry is removed; others with the same name stay in the
                // set.
                iterator.remove();
                return getPreference;
            }
        }

        return null;
    }

    /**
     * @see org.apache.pluto.om.common.PreferenceSet#remove(org.apache.pluto.om.common.Preference)
     */
    public void remove(Preference preference) {
        Preference getPreference;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            getPreference = (Preference) iterator.next();
            // Unlike remove(String), every entry with that name is removed, not only the given
            // instance.
            if (getPreference.getName().equals(preference.getName())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void clear() {
        // Removes the entries one at a time through the iterator instead of calling HashSet.clear.
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

}
