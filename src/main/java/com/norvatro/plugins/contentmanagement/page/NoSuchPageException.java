/*
 * Runtime exception for a page id that resolves to no page; its message is the localized
 * no-such-page text filled with that id.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.WisRuntimeException;
import com.norvatro.services.language.KeywordConstants;

public class NoSuchPageException extends WisRuntimeException
{
    public NoSuchPageException(int id)
    {
        super(KeywordConstants.EXCEPTION_NO_SUCH_PAGE.getLocalized(id));
    }
}
