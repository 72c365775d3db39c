package com.norvatro.plugins.discussions.topic;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of TopicImpl.getMessageCount(): runs the advice that matches the method,
 * then the method itself. TopicImpl is not woven, so its methods keep their bodies and each join
 * point's body is the method itself.
 */
final class TopicImpl_1__36128022__1250735794___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "getMessageCount", "getMessageCount");

	static int invoke(TopicImpl callee, Object caller) {
		return (Integer) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}
