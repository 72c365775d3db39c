package com.norvatro.plugins.discussions.topic;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of TopicImpl.setName(String): runs the advice that matches the method,
 * then the method itself. TopicImpl is not woven, so its methods keep their bodies and each join
 * point's body is the method itself.
 */
final class TopicImpl_1__1184972270_1618486575___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "setName", "setName", String.class);

	static void invoke(TopicImpl callee, String name, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {name});
	}
}
