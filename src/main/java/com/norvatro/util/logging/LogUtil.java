package com.norvatro.util.logging;

import org.apache.log4j.Category;

public class LogUtil
{
    /**
     * Caching logger lookup helper to be used in statics.
     * 
     * @param categoryName
     *            the name of the logger to retrieve
     * @return A new instance if not already cached
     */
    public static Category getLogger(String categoryName)
    {
        // Log4j returns the same Category for the same name on every call.
        return Category.getInstance(categoryName);
    }
}
