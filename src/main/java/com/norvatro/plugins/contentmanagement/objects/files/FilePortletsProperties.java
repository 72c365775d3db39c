/*
 * Holds the display option flags and the property key names that the file portlets store in object
 * view properties.
 */
package com.norvatro.plugins.contentmanagement.objects.files;

/**
 * Display option bit flags and property keys for the file portlets.
 */
public class FilePortletsProperties {

    // display option bit flags
    public static final int SHOW_FILENAME = 1;
    /**
     * Each flag is a distinct power of two, so flags combine with bitwise OR into one mask, e.g.
     * SHOW_FILENAME | SHOW_SIZE = 9.
     */
    public static final int SHOW_FILETYPE = 2;
    public static final int SHOW_LOCATION = 4;
    public static final int SHOW_SIZE = 8;
    public static final int SHOW_VERSION = 16;
    public static final int SHOW_REACTIONCOUNT = 32;
    public static final int SHOW_MODIFICATION_DETAILS = 64;
    public static final int SHOW_OWNER = 128;
    public static final int SHOW_INUSE = 256;
    public static final int SHOW_DETAILS_INLINE = 512;
    public static final int SHOW_REACTION_TEXT = 1024;
    public static final int SHOW_CREATION_DETAILS = 2048;

    /**
     * The key for the combined option mask, next to the key for the default number of items.
     */
    public static final String BITMASK_KEY = "bitmask";
    public static final String DEFAULT_NR_OF_ITEMS_KEY = "nrofitems";

}
