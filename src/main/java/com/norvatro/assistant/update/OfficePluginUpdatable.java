/*
 * Fixed set of office plugin kinds, each tied to a constant lowercase string id that getId
 * returns.
 */
package com.norvatro.assistant.update;

public enum OfficePluginUpdatable {
    OPENOFFICE("openoffice"),
    MICROSOFT_OFFICE("microsoftoffice");

    private String id;

    private OfficePluginUpdatable(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
