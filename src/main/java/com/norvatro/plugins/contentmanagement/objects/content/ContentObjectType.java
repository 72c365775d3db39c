/*
 * Describes the content object type: its code, implementing class, display keyword and factory,
 * and marks it searchable.
 */
package com.norvatro.plugins.contentmanagement.objects.content;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.security.PermissionConstants;
import com.norvatro.services.language.KeywordConstants;

public class ContentObjectType extends WisObjectType<ContentObjectFactory> {

    public static String CODE = "content";

    public ContentObjectType() {
        // The same text keyword is passed for both name arguments.
        super(CODE, ContentObject.class, KeywordConstants.OBJECT_TEXT.getKeyword(), KeywordConstants.OBJECT_TEXT.getKeyword(), true);
    }

    @Override
    public ContentObjectFactory getFactory() {
        // Shares the factory's single instance.
        return ContentObjectFactory.getInstance();
    }

    /**
     * Returns no add permission constant, and getEditPermission below does likewise.
     */
    @Override
    protected PermissionConstants getAddPermission() {
        return null;
    }

    @Override
    protected PermissionConstants getEditPermission() {
        return null;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }
}
