package com.norvatro.plugins.contentmanagement.portlets.om.common;

import java.util.Locale;

import org.apache.pluto.om.common.Description;

/**
 * A description read from a deployment descriptor. The descriptors here are not localized: one
 * description serves every locale, so it names no locale of its own.
 */
public class DescriptionImpl implements Description {

    private final String description;

    public DescriptionImpl(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return null, as the description is the same for every locale
     */
    public Locale getLocale() {
        return null;
    }

    public String toString() {
        return description;
    }
}
