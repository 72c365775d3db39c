/*
 * Describes the last modified files object type: its object name, class and keyword-based name and
 * description. It hands out the factory singleton and marks the type as cloneable.
 */
package com.norvatro.plugins.contentmanagement.objects.files;

import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class LastModifiedFilesObjectType extends WisObjectType {

	public LastModifiedFilesObjectType() {
		super("lastModifiedFiles",LastModifiedFilesObject.class,
				Keyword.getKeyword(KeywordConstants.MODIFIED_FILES_OBJECT),
				Keyword.getKeyword(KeywordConstants.LAST_MODIFIED_FILES));
	}
	
	/**
	 * Lets subclasses supply their own name, class and keywords instead of the fixed values above.
	 */
	protected LastModifiedFilesObjectType(final String objectName, final Class type,
			final Keyword name, final Keyword description) {
			super(objectName,type,name,description);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractWisObjectFactory getFactory() {
		// Every call returns the same factory instance.
		return LastModifiedFilesObjectFactory.getInstance();
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
    public boolean isCloneable() {
        // This type always reports that it can be cloned, which matches the factory's cloneObject
        // and doPostCloneLogic support.
        return true;
    }

}
