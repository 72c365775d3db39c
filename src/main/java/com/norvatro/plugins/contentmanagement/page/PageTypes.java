package com.norvatro.plugins.contentmanagement.page;

/**
 * This interface provides constants for page types.
 */
public interface PageTypes
{
    /** Free Content Page */
    public static final int CONTENT = 0;
}
