package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFetchControl;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of CalendarItemDaoImpl.countCalendarItemsForSpace(AbstractWorkspace,
 * CalendarFetchControl): runs the advice that matches the method, then its aw$original body.
 */
final class CalendarItemDaoImpl_1__1506141327__941188757___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarItemDaoImpl.class, "countCalendarItemsForSpace",
			"aw$original$_AW_$countCalendarItemsForSpace$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl",
			AbstractWorkspace.class, CalendarFetchControl.class);

	static int invoke(CalendarItemDaoImpl callee, AbstractWorkspace workspace,
			CalendarFetchControl fetchControl, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[] {workspace, fetchControl});
	}
}
