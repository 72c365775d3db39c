/*
 * Registers the announcement portlet as an object type with code "announcement", using one keyword
 * for name and description, serves the shared AnnouncementObjectFactory singleton, and marks the
 * type cloneable.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class AnnouncementPortletObjectType extends WisObjectType<AnnouncementObjectFactory> {

    public AnnouncementPortletObjectType() {
        super("announcement", AnnouncementPortletObject.class, Keyword.getKeyword(KeywordConstants.OBJECT_ANNOUNCEMENT), Keyword.getKeyword(KeywordConstants.OBJECT_ANNOUNCEMENT));
    }

    /**
     * Lets subclasses such as the startlet type supply their own code and object class.
     */
    protected AnnouncementPortletObjectType(String code, Class clazz, Keyword name, Keyword description) {
        super(code, clazz, name, description);
    }

    @Override
    public AnnouncementObjectFactory getFactory() {
        return AnnouncementObjectFactory.getInstance();
    }

    @Override
    public String getCode() {
        return super.getCode();
    }

    @Override
    public boolean isCloneable() {
        return (true);
    }
}
