package com.norvatro.osgi.services.downtime.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of DownTimeRegistrationDaoImpl.clearRegistration(): runs the advice that
 * matches the method, then its aw$original body.
 */
final class DownTimeRegistrationDaoImpl_1__1806579185_1400695323___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DownTimeRegistrationDaoImpl.class, "clearRegistration",
			"aw$original$_AW_$clearRegistration$_AW_$com_norvatro_osgi_services_downtime_impl_sqlmap_DownTimeRegistrationDaoImpl");

	static void invoke(DownTimeRegistrationDaoImpl callee, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
