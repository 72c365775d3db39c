/*
 * Registers the discussion object type with its name, object class and display keywords, hands out
 * the factory singleton, and reports that objects of this type can be cloned.
 */
package com.norvatro.plugins.contentmanagement.objects.discussion;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class DiscussionObjectType extends WisObjectType<DiscussionObjectFactory>
{

    public DiscussionObjectType()
    {
        // The same DISCUSSION_MESSAGES keyword is passed for both keyword arguments.
        super("discussion object", DiscussionObject.class,
                Keyword.getKeyword(KeywordConstants.DISCUSSION_MESSAGES),
                Keyword.getKeyword(KeywordConstants.DISCUSSION_MESSAGES));
    }

    @Override
    public DiscussionObjectFactory getFactory()
    {
        return DiscussionObjectFactory.getInstance();
    }

    @Override
    public boolean isCloneable()
    {
        return true;
    }
}
