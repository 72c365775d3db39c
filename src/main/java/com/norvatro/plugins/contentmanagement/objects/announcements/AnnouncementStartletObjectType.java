/*
 * Object type for announcement startlets, registered under the code "announcement - startlet" with
 * the same keyword as the portlet type and served by the same AnnouncementObjectFactory singleton.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class AnnouncementStartletObjectType extends AnnouncementPortletObjectType {

    public AnnouncementStartletObjectType() {
        super("announcement - startlet", AnnouncementStartletObject.class, Keyword.getKeyword(KeywordConstants.OBJECT_ANNOUNCEMENT), Keyword.getKeyword(KeywordConstants.OBJECT_ANNOUNCEMENT));
    }


    @Override
    public AnnouncementObjectFactory getFactory() {
        return AnnouncementObjectFactory.getInstance();
    }

}
