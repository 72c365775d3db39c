/*
 * Enumerates office kinds, each tied to a fixed lowercase string id that getId returns.
 */
package com.norvatro.assistant.offices.api;

/**
 * Represents the (current) modern office types
 */
public enum OfficeType {
    OPEN_OFFICE("openoffice"),
    MICROSOFT_OFFICE_PRE_XP("microsoftoffice_pre_xp"),
    MICROSOFT_OFFICE_CLASSIC("microsoftoffice"),
    MICROSOFT_OFFICE_2007("microsoftoffice2007"),
    /**
     * UnsupportedApplication reports this id as its type identifier.
     */
    UNSUPPORTED("unsupported");

    private final String id;
    
    private OfficeType(String id) {
        this.id = id;
    }
    
    public String getId() {
        return id;
    }
}
