package com.norvatro.osgi.services.downtime.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

import org.osgi.framework.Bundle;

/**
 * AspectWerkz join point of DownTimeRegistrationDaoImpl.hasDownTime(Bundle): runs the advice that
 * matches the method, then its aw$original body.
 */
final class DownTimeRegistrationDaoImpl_1_1116532680__1755253210___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DownTimeRegistrationDaoImpl.class, "hasDownTime",
			"aw$original$_AW_$hasDownTime$_AW_$com_norvatro_osgi_services_downtime_impl_sqlmap_DownTimeRegistrationDaoImpl",
			Bundle.class);

	static boolean invoke(DownTimeRegistrationDaoImpl callee, Bundle bundle, Object caller) {
		return (Boolean) JOIN_POINT.invoke(callee, caller, new Object[] {bundle});
	}
}
