/*
 * Column identifiers for the file reaction view, exposed as item fields. None of them is orderable
 * or searchable, none has a data class, and each id is its constant name.
 */
package com.norvatro.ricli.program.studio.filemanagement.view.files.reactions;

import com.norvatro.ricli.components.item.ItemField;

public enum FileReactionColumnId implements ItemField {

    NAME,
    LAST_MODIFIER,
    LAST_MODIFICATION, IMAGE, VERSION, FOLDER;

    @Override
    public String getId() {
        return name();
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

}
