package com.norvatro.server;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of BaseServer.stop(): runs the advice that matches the method, then its
 * aw$original body.
 */
final class BaseServer_1__1884390349_3541623___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			BaseServer.class, "stop",
			"aw$original$_AW_$stop$_AW_$com_norvatro_server_BaseServer");

	static void invoke(BaseServer callee, Object caller) throws IllegalStateException {
		JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
