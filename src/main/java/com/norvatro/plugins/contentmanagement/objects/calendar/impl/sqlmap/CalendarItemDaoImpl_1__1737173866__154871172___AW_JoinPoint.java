package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFetchControl;
import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

import java.util.List;

/**
 * AspectWerkz join point of CalendarItemDaoImpl.getCalendarItemsForSpaces(List,
 * CalendarFetchControl): runs the advice that matches the method, then its aw$original body.
 */
final class CalendarItemDaoImpl_1__1737173866__154871172___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarItemDaoImpl.class, "getCalendarItemsForSpaces",
			"aw$original$_AW_$getCalendarItemsForSpaces$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl",
			List.class, CalendarFetchControl.class);

	static FetchResult invoke(CalendarItemDaoImpl callee, List workspaces,
			CalendarFetchControl fetchControl, Object caller) {
		return (FetchResult) JOIN_POINT.invoke(callee, caller,
				new Object[] {workspaces, fetchControl});
	}
}
