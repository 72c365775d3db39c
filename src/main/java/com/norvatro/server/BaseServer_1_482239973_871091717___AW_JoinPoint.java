package com.norvatro.server;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of BaseServer.initialize(): runs the advice that matches the method, then
 * its aw$original body.
 */
final class BaseServer_1_482239973_871091717___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			BaseServer.class, "initialize",
			"aw$original$_AW_$initialize$_AW_$com_norvatro_server_BaseServer");

	static void invoke(BaseServer callee, Object caller) throws Exception {
		JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
