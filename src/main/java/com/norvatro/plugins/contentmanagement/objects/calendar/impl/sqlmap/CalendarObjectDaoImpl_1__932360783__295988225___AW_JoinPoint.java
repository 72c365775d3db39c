package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of CalendarObjectDaoImpl.get(int): runs the advice that matches the
 * method, then its aw$original body.
 */
final class CalendarObjectDaoImpl_1__932360783__295988225___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarObjectDaoImpl.class, "get",
			"aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarObjectDaoImpl",
			int.class);

	static IWisObject invoke(CalendarObjectDaoImpl callee, int contentID, Object caller) {
		return (IWisObject) JOIN_POINT.invoke(callee, caller, new Object[] {contentID});
	}
}
