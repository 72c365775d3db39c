/*
 * Defines the fixed set of columns that a file system object list can show, search and sort by,
 * each with a string id and flags handed to DefaultItemField. The private constructors keep the
 * set closed to the constants below.
 */
package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.ricli.components.item.DefaultItemField;
import com.norvatro.ricli.components.item.ItemField;

public class FileSystemObjectField extends DefaultItemField {

    /**
     * The two booleans are searchable, then orderable; NAME, OWNER, FOLDER, LAST_MODIFIER and TYPE
     * allow both, while SIZE, IMAGE, VERSION and the reaction fields allow neither.
     */
    public static final FileSystemObjectField NAME = new FileSystemObjectField("name", true, true);

    public static final FileSystemObjectField SIZE = new FileSystemObjectField("size", false, false);

    public static final FileSystemObjectField OWNER = new FileSystemObjectField("owner_name", true, true);

    /**
     * Orderable but not searchable, and marked as TEXT data rather than left to the default data
     * class.
     */
    public static final FileSystemObjectField LAST_MODIFICATION = new FileSystemObjectField("last_modification", false, true, ItemField.DataClass.TEXT);

    public static final FileSystemObjectField IMAGE = new FileSystemObjectField("IMAGE", false, false);

    public static final FileSystemObjectField VERSION = new FileSystemObjectField("version", false, false);

    public static final FileSystemObjectField FOLDER = new FileSystemObjectField("parent_name", true, true);

    public static final FileSystemObjectField LAST_MODIFIER = new FileSystemObjectField("modifier_name", true, true);

    /**
     * The only field declared NUMERIC.
     */
    public static final FileSystemObjectField TYPE = new FileSystemObjectField("type", true, true, ItemField.DataClass.NUMERIC);

    public static final FileSystemObjectField TYPE_DESCRIPTION = new FileSystemObjectField("TYPE_DESCRIPTION", false, true);
    
    public static final FileSystemObjectField REACTIONS_COUNT = new FileSystemObjectField("REACTIONS_COUNT", false, false);
    
    public static final FileSystemObjectField REACTION_CONTENT = new FileSystemObjectField("REACTION_CONTENT", false, false);
    
    public static final FileSystemObjectField REACTION_PLACED_BY = new FileSystemObjectField("REACTION_PLACED_BY", false, false);
    
    public static final FileSystemObjectField REACTION_PLACED_ON= new FileSystemObjectField("REACTION_PLACED_ON", false, false);
    

    private FileSystemObjectField(String id, boolean searchable, boolean orderable) {
        super(id, searchable, orderable);
    }

    /**
     * Used where a field needs an explicit data class; the three-argument form leaves that choice
     * to DefaultItemField.
     */
    private FileSystemObjectField(String id, boolean searchable, boolean orderable, ItemField.DataClass dataClass) {
        super(id, searchable, orderable, dataClass);
    }
}
