package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of CalendarItemDaoImpl.deleteCalendarItemsForSite(AbstractWorkspace):
 * runs the advice that matches the method, then its aw$original body.
 */
final class CalendarItemDaoImpl_1__900664643__166123730___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarItemDaoImpl.class, "deleteCalendarItemsForSite",
			"aw$original$_AW_$deleteCalendarItemsForSite$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl",
			AbstractWorkspace.class);

	static void invoke(CalendarItemDaoImpl callee, AbstractWorkspace site, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {site});
	}
}
