/*
 * Unchecked exception whose message is the error keyword localized with the given arguments; the
 * second constructor also keeps the cause.
 */
package com.norvatro.plugins.contentmanagement;

import com.norvatro.WisRuntimeException;
import com.norvatro.services.language.KeywordConstants;

public class ContentManagementException extends WisRuntimeException {
    public ContentManagementException(final KeywordConstants errorCode, Object... objects)
    {
        super(errorCode.getLocalized(objects));
    }

    public ContentManagementException(final KeywordConstants errorCode, final Throwable throwable, Object... objects)
    {
        super(errorCode.getLocalized(objects), throwable);
    }
}
