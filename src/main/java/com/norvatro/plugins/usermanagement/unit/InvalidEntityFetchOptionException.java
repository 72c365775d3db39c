/*
 * Runtime exception whose message is the localized text of the given keyword.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.WisRuntimeException;
import com.norvatro.services.language.KeywordConstants;

public class InvalidEntityFetchOptionException extends WisRuntimeException
{
    public InvalidEntityFetchOptionException(KeywordConstants errorKeyword)
    {
        super(errorKeyword.getLocalized());
    }
}
