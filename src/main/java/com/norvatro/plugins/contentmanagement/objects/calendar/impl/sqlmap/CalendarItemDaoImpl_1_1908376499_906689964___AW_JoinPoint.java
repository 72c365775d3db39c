package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of CalendarItemDaoImpl.create(CalendarItem): runs the advice that matches
 * the method, then its aw$original body.
 */
final class CalendarItemDaoImpl_1_1908376499_906689964___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarItemDaoImpl.class, "create",
			"aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl",
			CalendarItem.class);

	static void invoke(CalendarItemDaoImpl callee, CalendarItem item, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {item});
	}
}
