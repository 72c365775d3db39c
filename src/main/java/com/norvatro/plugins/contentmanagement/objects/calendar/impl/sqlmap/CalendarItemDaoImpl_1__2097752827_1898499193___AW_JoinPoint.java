package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFetchControl;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.aop.WovenJoinPoint;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

/**
 * AspectWerkz join point of CalendarItemDaoImpl.getCalendarItemsForSpace(AbstractWorkspace,
 * CalendarFetchControl): runs the advice that matches the method, then its aw$original body.
 */
final class CalendarItemDaoImpl_1__2097752827_1898499193___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarItemDaoImpl.class, "getCalendarItemsForSpace",
			"aw$original$_AW_$getCalendarItemsForSpace$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl",
			AbstractWorkspace.class, CalendarFetchControl.class);

	static FetchResult invoke(CalendarItemDaoImpl callee, AbstractWorkspace workspace,
			CalendarFetchControl fetchControl, Object caller) {
		return (FetchResult) JOIN_POINT.invoke(callee, caller,
				new Object[] {workspace, fetchControl});
	}
}
