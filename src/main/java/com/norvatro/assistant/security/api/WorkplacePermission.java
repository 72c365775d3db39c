/*
 * Lists the permissions for directories, files, their properties, contents and reactions.
 */
package com.norvatro.assistant.security.api;

public enum  WorkplacePermission implements Permission {
    DIRECTORY_ADD,
    DIRECTORY_DELETE,

    FILE_ADD,
    FILE_DELETE,
    FILE_SYSTEM_OBJECT_PROPERTIES_VIEW,
    FILE_SYSTEM_OBJECT_PROPERTIES_EDIT,
    FILE_SYSTEM_OBJECT_CONTENTS_VIEW,
    FILE_CONTENTS_EDIT,
    FILE_REACTIONS_VIEW,
    FILE_REACTIONS_ADD;

    /**
     * Uses the constant's declared name, so renaming a constant changes its permission name.
     */
    public String getName() {
        return this.name();
    }
}
