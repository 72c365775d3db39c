package com.norvatro.osgi.services.downtime.impl.sqlmap;

import com.norvatro.services.aop.WovenJoinPoint;

import org.osgi.framework.Bundle;

/**
 * AspectWerkz join point of DownTimeRegistrationDaoImpl.markNoDownTime(Bundle[]): runs the advice
 * that matches the method, then its aw$original body.
 */
final class DownTimeRegistrationDaoImpl_1_92181331__1248291530___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			DownTimeRegistrationDaoImpl.class, "markNoDownTime",
			"aw$original$_AW_$markNoDownTime$_AW_$com_norvatro_osgi_services_downtime_impl_sqlmap_DownTimeRegistrationDaoImpl",
			Bundle[].class);

	static void invoke(DownTimeRegistrationDaoImpl callee, Bundle[] bundles, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {bundles});
	}
}
