package com.norvatro.plugins.contentmanagement.objects.properties;

/**
 * Display modes that view properties are kept for, from shortcut columns up to full display.
 */
public enum ObjectView {
    /** The object is displayed as shortcut (one column view) */
    DEFAULT_ONE_COLUMN,

    /** The object is displayed as shortcut (two columns view) */
    DEFAULT_TWO_COLUMNS,

    /** The object is displayed as shortcut (three columns view) */
    DEFAULT_THREE_COLUMNS,

    /** The object is displayed as overview */
    OVERVIEW,

    /** The object is displayed in detail */
    DETAIL,

    /** The object is fully displayed */
    FULL;
}
