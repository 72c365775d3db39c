package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of CalendarObjectDaoImpl.delete(IWisObject): runs the advice that matches
 * the method, then its aw$original body.
 */
final class CalendarObjectDaoImpl_1__1290131757_1687004289___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			CalendarObjectDaoImpl.class, "delete",
			"aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarObjectDaoImpl",
			IWisObject.class);

	static void invoke(CalendarObjectDaoImpl callee, IWisObject contentObject, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {contentObject});
	}
}
