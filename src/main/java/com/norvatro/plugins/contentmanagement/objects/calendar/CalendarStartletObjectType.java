/*
 * Registers calendar startlets under "calendar - startlet" with CalendarStartletObject as their
 * class, reusing the OBJECT_CALENDAR keyword and the parent's cloneable setting.
 */
package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

/**
 * Object type for calendar startlet
 *
 */
public class CalendarStartletObjectType extends CalendarPortletObjectType {

    public CalendarStartletObjectType() {
        super("calendar - startlet", CalendarStartletObject.class, Keyword.getKeyword(KeywordConstants.OBJECT_CALENDAR),
            Keyword.getKeyword(KeywordConstants.OBJECT_CALENDAR));
    }

    @Override
    public CalendarObjectFactory getFactory() {
        // Returns the same shared factory as the portlet type.
        return CalendarObjectFactory.getInstance();
    }
}
