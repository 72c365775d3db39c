package com.norvatro.plugins.contentmanagement.portlets.om.common;

import java.util.Locale;

import org.apache.pluto.om.common.DisplayName;

/**
 * A display name read from a deployment descriptor. The descriptors here are not localized: one
 * display name serves every locale, so it names no locale of its own.
 */
public class DisplayNameImpl implements DisplayName {

    private final String displayName;

    public DisplayNameImpl(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return null, as the display name is the same for every locale
     */
    public Locale getLocale() {
        return null;
    }

    public String toString() {
        return displayName;
    }
}
