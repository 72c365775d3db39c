/*
 * Enumerates the kinds of information about a file system object, each tied to a distinct power of
 * two so every constant owns one bit; as item fields they report their enum name as id and are
 * neither searchable nor orderable.
 */
package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.domain.HasValue;
import com.norvatro.ricli.components.item.ItemField;

public enum FileSystemObjectInfo implements HasValue, ItemField {

    NAME(1), SIZE(2), OWNER(4), LAST_MODIFICATION(8), IMAGE(16), VERSION(32), FOLDER(64), LAST_MODIFIER(128), TYPE_DESCRIPTION(256), REACTIONS_COUNT(512), REACTION_CONTENT(1024), REACTION_PLACED_BY(2048), REACTION_PLACED_ON(4096);

    private int value;

    private FileSystemObjectInfo(int value) {
        this.value = value;
    }

    @Override
    public String getId() {
        return name();
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public boolean isOrderable() {
        return false;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public DataClass getDataClass() {
        return null;
    }

    /**
     * Linear scan for an exact match; a combined mask such as 3 (NAME plus SIZE) or any unknown
     * number returns null.
     */
    public static FileSystemObjectInfo valueOf(int value) {
        for (FileSystemObjectInfo activityInfo : FileSystemObjectInfo.values()) {
            if (activityInfo.getValue() == value)
                return activityInfo;
        }

        return null;
    }
}
