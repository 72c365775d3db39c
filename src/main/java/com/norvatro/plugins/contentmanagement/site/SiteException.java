/*
 * Error declared by workspace deletion, carrying a message and its cause.
 */
package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.WisException;

public class SiteException extends WisException
{
    public SiteException(String message, Exception e)
    {
        super(message, e);
    }
}
