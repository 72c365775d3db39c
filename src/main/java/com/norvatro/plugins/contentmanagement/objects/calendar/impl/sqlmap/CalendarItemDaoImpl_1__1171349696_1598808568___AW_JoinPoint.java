package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFetchControl;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of CalendarItemDaoImpl.countCalendarItemsForSpaces(List,
 * CalendarFetchControl): runs the advice that matches the method, then its aw$original body.
 */
final class CalendarItemDaoImpl_1__1171349696_1598808568___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarItemDaoImpl.class, "countCalendarItemsForSpaces",
			"aw$original$_AW_$countCalendarItemsForSpaces$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl",
			List.class, CalendarFetchControl.class);

	static int invoke(CalendarItemDaoImpl callee, List workspaces,
			CalendarFetchControl fetchControl, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[] {workspaces, fetchControl});
	}
}
