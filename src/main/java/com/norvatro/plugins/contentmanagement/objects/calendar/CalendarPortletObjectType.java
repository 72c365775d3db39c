/*
 * Registers calendar portlets under the object name "calendar", with the OBJECT_CALENDAR keyword
 * as both name and description, and hands out the shared CalendarObjectFactory.
 */
package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

/**
 * Object type for calendar portlet
 */
public class CalendarPortletObjectType extends WisObjectType<CalendarObjectFactory> {

    public CalendarPortletObjectType() {
        super("calendar", CalendarPortletObject.class, Keyword.getKeyword(KeywordConstants.OBJECT_CALENDAR),
            Keyword.getKeyword(KeywordConstants.OBJECT_CALENDAR));
    }

    /**
     * Lets subclasses such as CalendarStartletObjectType register under their own name and object
     * class.
     */
    protected CalendarPortletObjectType(String objectName, Class type, Keyword name, Keyword description) {
        super(objectName, type, name, description);
    }

    // ----------------------------
    // --- OBJECT TYPE
    // ----------------------------
    @Override
    public CalendarObjectFactory getFactory() {
        return CalendarObjectFactory.getInstance();
    }

    /**
     * Returns true for this type and for CalendarStartletObjectType, which does not override it.
     */
    @Override
    public boolean isCloneable() {
        return true;
    }
}
