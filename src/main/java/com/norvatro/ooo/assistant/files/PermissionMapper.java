/*
 * Translates a file-system permission into the matching workplace permission, matching on the
 * permission's numeric value rather than its identity. Values 0 through 9 each map to exactly one
 * workplace permission, and any other value raises IllegalArgumentException.
 * XFileSystemObjectImpl.hasPermission calls it before asking the wrapped object for that
 * permission.
 */
package com.norvatro.ooo.assistant.files;

import com.norvatro.assistant.security.api.WorkplacePermission;

/**
 * Helper class to map FileSystemPermissions to Assistant permissions.
 *
 */
public class PermissionMapper {
    /**
     * Constructor.
     */
    public PermissionMapper() {
    }

    /**
     * Converts a FileSystemPermission to an Assistant
     * permission.
     *
     * @param permission The permission to convert.
     * @return The Assistant permission
     */
    public static WorkplacePermission getAssistantPermission(FileSystemPermission permission) {
        // Declared without a value because each case either assigns it and breaks or throws, so
        // the return below always sees an assigned value.
        WorkplacePermission assistantPermission;

        // Cases are the numeric values of FileSystemPermission.
        switch (permission.getValue()) {
            // Value 0 maps to FILE_ADD. Each following value maps to the next entry in the same
            // order, up to 9 for FILE_REACTIONS_ADD.
            case 0:
                assistantPermission = WorkplacePermission.FILE_ADD;
                break;
            case 1:
                assistantPermission = WorkplacePermission.DIRECTORY_ADD;
                break;
            case 2:
                assistantPermission = WorkplacePermission.FILE_DELETE;
                break;
            case 3:
                assistantPermission = WorkplacePermission.DIRECTORY_DELETE;
                break;
            case 4:
                assistantPermission = WorkplacePermission.FILE_SYSTEM_OBJECT_PROPERTIES_VIEW;
                break;
            case 5:
                assistantPermission = WorkplacePermission.FILE_SYSTEM_OBJECT_PROPERTIES_EDIT;
                break;
            case 6:
                assistantPermission = WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW;
                break;
            case 7:
                assistantPermission = WorkplacePermission.FILE_CONTENTS_EDIT;
                break;
            case 8:
                assistantPermission = WorkplacePermission.FILE_REACTIONS_VIEW;
                break;
            case 9:
                assistantPermission = WorkplacePermission.FILE_REACTIONS_ADD;
                break;
            default:
                // A value outside 0 to 9, for example 10, ends here, and the message carries the
                // permission's string form.
                throw new IllegalArgumentException("unknown permission: " + permission);
        }

        return assistantPermission;
    }
}
