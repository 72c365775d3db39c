/*
 * Describes the "lastReaction" object kind, linking it to LastReactionObject and the
 * LAST_REACTIONS keyword. The factory comes from the shared LastReactionObjectFactory singleton,
 * and the type reports itself as cloneable.
 */
package com.norvatro.plugins.contentmanagement.objects.filereaction;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class LastReactionObjectType extends WisObjectType<LastReactionObjectFactory> {

    public LastReactionObjectType() {
        // The same keyword is passed for both text arguments.
        super("lastReaction", LastReactionObject.class, Keyword
                        .getKeyword(KeywordConstants.LAST_REACTIONS), Keyword
                        .getKeyword(KeywordConstants.LAST_REACTIONS));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType#getFactory
     * ()
     */
    @Override
    public LastReactionObjectFactory getFactory() {
        // Each type instance gets the same lazily created factory.
        return LastReactionObjectFactory.getInstance();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.norvatro.plugins.contentmanagement.objects.types.WisObjectType#isCloneable
     * ()
     */
    @Override
    public boolean isCloneable() {
        return true;
    }
}
