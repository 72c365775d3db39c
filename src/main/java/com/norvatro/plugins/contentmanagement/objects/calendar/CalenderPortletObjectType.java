/*
 * Describes calendar portlets with the same object name "calendar", object class and keywords as
 * CalendarPortletObjectType, and returns the shared CalendarObjectFactory. Unlike that type, it
 * does not override isCloneable and has no protected constructor for subclasses.
 */
package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class CalenderPortletObjectType extends WisObjectType<CalendarObjectFactory> {

    public CalenderPortletObjectType() {
        super("calendar", CalendarPortletObject.class, Keyword.getKeyword(KeywordConstants.OBJECT_CALENDAR), 
		      Keyword.getKeyword(KeywordConstants.OBJECT_CALENDAR));
	}
    
    // ----------------------------
    // --- OBJECT TYPE
    // ----------------------------
    @Override
    public CalendarObjectFactory getFactory() {
       return CalendarObjectFactory.getInstance();
    }
}
