package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of CalendarItemDaoImpl.get(int): runs the advice that matches the method,
 * then its aw$original body.
 */
final class CalendarItemDaoImpl_1__80227124__453379467___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarItemDaoImpl.class, "get",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl",
			int.class);

	static CalendarItem invoke(CalendarItemDaoImpl callee, int itemID, Object caller) {
		return (CalendarItem) JOIN_POINT.invoke(callee, caller, new Object[] {itemID});
	}
}
